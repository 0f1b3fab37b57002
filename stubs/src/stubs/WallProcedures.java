// Replaces: the memorial wall's procedures of the association's web service (small working stand-in).
package stubs;

/**
 * The fallen fire fighters (paged, filtered by the search string the wall builds), the wall map
 * with its hotspots, and the chapters (districts).
 */
public class WallProcedures {
    /** The SEARCH string of the latest fallen fire fighters request (tests read it). */
    public static volatile String lastFallenSearch = "";

    static void register(StubService s) {
        s.register("APP_GET_FALLEN_FIRE_FIGHTERS_IAFF", r -> {
            lastFallenSearch = r.search;
            return StubService.filterAndPage(r.service.table("firefighters.tsv"), r);
        });
        s.registerTable("DIS_APP_GET_IMAGE_MAP_DETAILS_SP_IAFF", "wall_maps.tsv");
        s.registerTable("DIS_APP_GET_IMAGE_MAP_COORDINATES_SP_IAFF", "wall_hotspots.tsv");
        s.registerTable("APP_GET_CHAPTER_INFO", "chapters.tsv");
    }
}
