/*
 * Shows a list of quiz categories and starts a game for the one tapped. onInit sets the layout,
 * wires the back button and attaches a RecyclerView adapter whose items follow the order of
 * UserStats.shuffledIds. Each item view is forced to a fixed fraction of the display width, and
 * binding reads the icon and title for its id from GameState. A tap plays the touch sound, passes
 * the category id to GameState.startGame and finishes this activity.
 */
package pt.wm.triviaquiz;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.SoundManager;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The layout is set here rather than in onCreate, which only calls the base class.
        setContentView(getLayoutId());
        refreshListeners();
        setupCategoryList();
    }

    private void refreshListeners(){
        findViewById(R.id.backButton).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_categories;
    }

    /**
     * setHasFixedSize lets the RecyclerView skip a full re-layout of itself when adapter content
     * changes.
     */
    private void setupCategoryList() {
        ((RecyclerView)findViewById(R.id.categoriesContainer)).setHasFixedSize(true);
        ((RecyclerView)findViewById(R.id.categoriesContainer)).setAdapter(new CategoryAdapter());
    }
    /**
     * Re-reads the title, the back-button text and its content description through
     * App.getLocalizedString, so the screen shows the language App currently resolves.
     */
    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(App.getLocalizedString(R.string.chooseCategory));
        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }


    @Override
    public void onClick(View view) {
        if(view != null){
            switch (view.getId()){
                case R.id.backButton:
                    goBack();
                    break;
            }
        }
    }

    /**
     * Runs on the item's click: the game is started before finish(), which removes this screen
     * from the back stack.
     */
    private void openCategory(int categoryId) {
        SoundManager.playTouch();
        GameState.startGame(this, categoryId);
        finish();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

        final LayoutInflater inflater;
        final int itemWidth;
        CategoryAdapter() {
            inflater = getLayoutInflater();
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // Each item gets 40% of the display width, so two items fill 80% of it. For a 1080 px
            // wide display: 1080 * 0.8 / 2 = 432 px.
            itemWidth  = (int) (size.x*0.8f/2);
        }

        @Override
        public int getItemCount() {
            // One item per entry of UserStats.shuffledIds, shown in that array's order; the array
            // is read on every call.
            return UserStats.shuffledIds.length;
        }

        Integer getCategoryId(int pos){
            return UserStats.shuffledIds[pos];
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not category ids, so they stay tied to a slot rather than to a
            // category.
            return position;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the view RecyclerView layout
            // params. The holder constructor relies on that when it reads getLayoutParams to set
            // the width; with a null parent those params would be null there.
            View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return new CategoryViewHolder(categoryView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bind(getCategoryId(position));
        }

        /**
         * Holds the views of a single category item.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView nameView;
            ImageView imageView;
            int categoryId;

            CategoryViewHolder(View categoryView) {
                super(categoryView);
                nameView = (TextView) categoryView.findViewById(R.id.categoryNameTextView);
                imageView = (ImageView) categoryView.findViewById(R.id.categoryImageView);
                categoryView.setOnClickListener(this);

                //force size
                categoryView.getLayoutParams().width = itemWidth;
                // Setting the params again requests a new layout; changing the width field alone
                // does not.
                categoryView.setLayoutParams(categoryView.getLayoutParams());
            }

            @SuppressLint("SetTextI18n")
            void bind(int categoryId){
                // Stored so onClick opens the category this holder shows now, even after the
                // holder is recycled for another position.
                this.categoryId = categoryId;

                imageView.setImageResource(GameState.getCategoryIcon(categoryId));
                String title = GameState.getCategoryTitle(categoryId);
                nameView.setSingleLine(!title.contains(" "));
                nameView.setMaxLines(!title.contains(" ")?2:1);
                nameView.setText(title);
            }

            @Override
            public void onClick(View view) {
                if(view!= null){
                    openCategory(categoryId);
                }
            }

        }
    }

}
