/*
 * Exposes the app's generated resource IDs for the cross-promotion layout, views, animations and
 * styles through nested constant holders. The rest of the package reads these classes instead of
 * the app's R class. Each holder copies its IDs in a static initializer, so the values are read
 * when that holder is first used.
 */
package com.synotor.wmcrosspromotion;

import pt.wm.triviaquiz.R;

public final class CrossPromotionResources {

	public final static class Layout {

		public final static int cp_popup_crosspromotion;

		/**
		 * Because the fields are assigned in static blocks rather than by constant expressions,
		 * they are not compile-time constants and are not inlined into callers.
		 */
		static
		{
			cp_popup_crosspromotion = R.layout.cp_popup_crosspromotion;
		}
	}

	public final static class Id {

		public final static int activity_main;
		public final static int closeButton;
		public final static int crossPromotionWebView;

		static
		{
			activity_main = R.id.activity_main;
			closeButton = R.id.closeButton;
			crossPromotionWebView = R.id.crossPromotionWebView;
		}
	}

	public final static class Anim {

		public final static int dialog_modal_fade_in;
		public final static int dialog_modal_fade_out;

		static
		{
			dialog_modal_fade_in = R.anim.dialog_modal_fade_in;
			dialog_modal_fade_out = R.anim.dialog_modal_fade_out;
		}
	}

	public final static class Style {

		public final static int cp_modalDialogStyle;
		public final static int cp_modalDialogStyleMatchParent;
		public final static int cp_popupBackground;
		public final static int cp_imageButton;

		static
		{
			cp_modalDialogStyle = R.style.cp_modalDialogStyle;
			cp_imageButton = R.style.cp_imageButton;
			cp_modalDialogStyleMatchParent = R.style.cp_modalDialogStyleMatchParent;
			cp_popupBackground = R.style.cp_popupBackground;
		}
	}
}
