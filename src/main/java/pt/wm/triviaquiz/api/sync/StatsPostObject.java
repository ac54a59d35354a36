/*
 * Groups the stats payloads for every category into one object whose JSON keys are the category
 * ids: -1 for all, and 1 to 6 for the single categories.
 */
package pt.wm.triviaquiz.api.sync;

import com.google.gson.annotations.SerializedName;

public class StatsPostObject {
    @SerializedName("-1")
    StatsInnerPostObject all;

    @SerializedName("1")
    StatsInnerPostObject geography;

    @SerializedName("2")
    StatsInnerPostObject entertainment;

    @SerializedName("3")
    StatsInnerPostObject history;

    @SerializedName("4")
    StatsInnerPostObject art;

    @SerializedName("5")
    StatsInnerPostObject science;

    @SerializedName("6")
    StatsInnerPostObject sports;

    private StatsPostObject() {
    }

    /**
     * Each serialized name matches the id passed to StatsInnerPostObject.build, so key "3" holds
     * the stats read with category 3; the seven builds mean seven passes over the preferences.
     */
    public static StatsPostObject build() {
        StatsPostObject statsPostObject = new StatsPostObject();
        statsPostObject.all = StatsInnerPostObject.build(-1);
        statsPostObject.geography = StatsInnerPostObject.build(1);
        statsPostObject.entertainment = StatsInnerPostObject.build(2);
        statsPostObject.history = StatsInnerPostObject.build(3);
        statsPostObject.art = StatsInnerPostObject.build(4);
        statsPostObject.science = StatsInnerPostObject.build(5);
        statsPostObject.sports = StatsInnerPostObject.build(6);
        return statsPostObject;
    }
}
