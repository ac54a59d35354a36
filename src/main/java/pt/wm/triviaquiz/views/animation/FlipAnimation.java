/*
 * Rotates a view half a turn about its horizontal centre line and swaps which of two views is
 * visible once the turn passes its midpoint. initialize records the pivot and clears the halfway
 * flag before each run. On every frame, applyTransformation builds the rotation from a Camera and
 * calls the optional listener once at the halfway point.
 */
package pt.wm.triviaquiz.views.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

	public interface HalfCompletionListener {
		public void onHalfAnimationCompleted(View view);
	}

	private Camera camera;
	private View fromView;
	private View toView;
	private float centerX;
	private float centerY;
	private boolean reverse = true;
	private HalfCompletionListener halfListener;
	private boolean halfDone = false;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		// Overwrite parameters for super class.
		setDuration(700);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public FlipAnimation(View fromView) {
		this(fromView, null);
	}

	public void setHalfListener(HalfCompletionListener halfListener) {
		this.halfListener = halfListener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.centerX = width / 2;
		this.centerY = height / 2;
		camera = new Camera();
		halfDone = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		Matrix matrix;
		// The PI terms cancel, so this is progress × 180; for example, 0.25 gives 45 degrees.
		float degrees = (float) (interpolatedTime * Math.PI * 180 / Math.PI);

		if (interpolatedTime >= 0.5f) {
			// From halfway on, the angle runs from −90 back to 0, so the second view ends facing
			// forward rather than mirrored; 0.75 gives −45.
			degrees -= 180.f;
			if (toView != null && fromView != null) {
				fromView.setVisibility(View.INVISIBLE);
				toView.setVisibility(View.VISIBLE);
			}
			// halfDone limits the callback to one call per run, and initialize resets it for the
			// next run.
			if (halfListener != null && !halfDone) {
				halfDone = true;
				halfListener.onHalfAnimationCompleted(toView != null ? toView : fromView);
			}
		}

		if (reverse) {
			degrees = -degrees;
		}

		matrix = transformation.getMatrix();

		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving to the origin before the rotation and back after it makes the view pivot on its
		// centre instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
