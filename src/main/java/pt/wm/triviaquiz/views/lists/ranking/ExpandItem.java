/*
 * A list row marking where the extra ranking entries start; it holds a section and list position
 * and reports the EXPAND type.
 */
package pt.wm.triviaquiz.views.lists.ranking;

public class ExpandItem implements RankingItem {

    int section = 0;
    int listPosition = 0;

    public ExpandItem(){
    }

    @Override
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }


    @Override
    public ItemType getType() {
        return ItemType.EXPAND;
    }

    /**
     * PodiumAdapter shows a new loading row in place of an item whose flag is true.
     */
    public boolean expanded = false;
}
