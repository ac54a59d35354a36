/*
 * Common contract for ranking list rows: section, position within its list, and row type.
 */
package pt.wm.triviaquiz.views.lists.ranking;

public interface RankingItem {

    int getSection();

    int getListPosition();

    ItemType getType();

    public enum ItemType {
        SECTION(0), EXPAND(1), FACEBOOK(2), LOAD(3), USER(4);

        private int code;

        ItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Matches the five constants, whose codes 0 to 4 serve as adapter view types.
         */
        public static int count(){
            return 5;
        }
    }
}
