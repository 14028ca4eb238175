/*
 * Drives each repository against the app's database and reads its answers from the events it
 * posts. A write or query is started, then mEvents.await blocks until an event of that type
 * arrives, and the test checks its payload. Here stops, routes and pattern rows come back in
 * insertion order, while journey-planner recents come back newest first. Where no event is awaited
 * after a write, the next query's result shows that the write had finished first. The last test
 * checks the string-list converters on their own.
 */
package sa.elraro.makkahbuses.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsWithPatternId;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchDeletedEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchReceivedEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAllJourneyPlanerRecentEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentDeleteEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentSavedEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsLoadEvent;

/** The repositories through the real AppDatabase, with the events the screens wait for. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoriesTest {
    private Context mContext;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        // A new recorder for each test; tearDown stops it before the singletons are reset.
        mEvents = new EventRecorder();
    }

    @After
    public void tearDown() {
        mEvents.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void stopsAreStoredWithTheirRouteListsAndDeleted() {
        BusStopDatabaseRepository stops = new BusStopDatabaseRepository(mContext);
        // Two stops: S1 with two route ids and their colours, and S2 with null for its station
        // fields and both lists, so the test can check that nulls survive storage.
        stops.insertAll(new ArrayList<>(Arrays.asList(
                new BusStopModel("S1", "101", "Haram", "Makkah", 21.42, 39.82, "ST1", "Central",
                        new ArrayList<>(Arrays.asList("R1", "R2")), new ArrayList<>(Arrays.asList("FF0000", "00FF00"))),
                new BusStopModel("S2", "102", "Aziziyah", "Makkah", 21.41, 39.87, null, null, null, null))));
        // One insert event covers the whole list, tagged "allStops".
        assertEquals("allStops", mEvents.await(DatabaseDataInsertEvent.class).getDataInserted());

        stops.getAll();
        List<BusStopModel> stored = mEvents.await(DatabaseQueryAllStopsEvent.class).getBusStopList();
        assertEquals(2, stored.size());
        // Index 0 is S1, the first one inserted.
        BusStopModel haram = stored.get(0);
        assertEquals("Haram", haram.getStopName());
        // Coordinates are doubles, compared within 1e-9.
        assertEquals(39.82, haram.getLongitude(), 1e-9);
        // Both lists come back with the same elements in the same order.
        assertEquals(Arrays.asList("R1", "R2"), haram.getRoutesOnStopList());
        assertEquals(Arrays.asList("FF0000", "00FF00"), haram.getRoutesColorList());
        // S2's null list stays null rather than turning into an empty list.
        assertNull(stored.get(1).getRoutesOnStopList());

        // No event is awaited after delete; the next getAll, which shows only S2 left, has to run
        // after it.
        stops.delete(haram);
        stops.getAll();
        stored = mEvents.await(DatabaseQueryAllStopsEvent.class).getBusStopList();
        assertEquals(1, stored.size());
        assertEquals("S2", stored.get(0).getStopId());

        // After deleteAll the query event still arrives, carrying an empty list.
        stops.deleteAll();
        stops.getAll();
        assertTrue(mEvents.await(DatabaseQueryAllStopsEvent.class).getBusStopList().isEmpty());
    }

    @Test
    public void routesAreStoredAndDeletedAll() {
        BusRouteDatabaseRepository routes = new BusRouteDatabaseRepository(mContext);
        routes.insertAll(new ArrayList<>(Arrays.asList(
                new BusRouteModel("Agency", "8A1538", "R1", "G1", "R1:0", "Haram - Aziziyah", "1", "Aziziyah", "0",
                        "encoded", 12, "S1", "S2"),
                new BusRouteModel("Agency", "005EB8", "R2", "G2", "R2:1", "Haram - Mina", "2", "Mina", "1",
                        null, 8, "S1", "S3"))));
        // The routes' insert event is tagged "allRoutes".
        assertEquals("allRoutes", mEvents.await(DatabaseDataInsertEvent.class).getDataInserted());

        routes.getAll();
        List<BusRouteModel> stored = mEvents.await(DatabaseQueryAllRoutesEvent.class).getBusRouteList();
        assertEquals(2, stored.size());
        // Index 1 is R2, the second route inserted: "R2:1" is read back as its pattern id, 8 as
        // its stop count and "S3" as its end stop.
        assertEquals("R2:1", stored.get(1).getPatternId());
        assertEquals(8, stored.get(1).getNumOfStops());
        assertEquals("S3", stored.get(1).getEndStopId());

        routes.deleteAll();
        routes.getAll();
        assertTrue(mEvents.await(DatabaseQueryAllRoutesEvent.class).getBusRouteList().isEmpty());
    }

    @Test
    public void stopsOnAPatternAreFoundByPatternId() {
        BusStopOnRoutePatternDatabaseRepository patterns = new BusStopOnRoutePatternDatabaseRepository(mContext);
        // Two rows on R1:0 and one on R2:1; S1 appears on both patterns with sequence 0.
        patterns.insertAll(new ArrayList<>(Arrays.asList(
                new BusStopOnRoutePatternModel("S1", 0, "R1:0"),
                new BusStopOnRoutePatternModel("S2", 1, "R1:0"),
                new BusStopOnRoutePatternModel("S1", 0, "R2:1"))));
        assertEquals("busStopsOnRoutePattern", mEvents.await(DatabaseDataInsertEvent.class).getDataInserted());

        // Only the R1:0 rows come back, 2 of the 3: S1, then S2 with sequence 1.
        patterns.getAllStopsWithPatternId("R1:0");
        List<BusStopOnRoutePatternModel> found =
                mEvents.await(DatabaseQueryAllStopsWithPatternId.class).getBusStopOnRoutePatternModels();
        assertEquals(2, found.size());
        assertEquals("S2", found.get(1).getStopId());
        assertEquals(1, found.get(1).getSequence());
    }

    @Test
    public void journeyPlannerRecentsAreKeptPerAccountNewestFirst() {
        JpRecentDatabaseRepository recents = new JpRecentDatabaseRepository(mContext);
        // Each insert is awaited before the next, so the rows are saved in this order and the
        // newest-first check below holds.
        recents.insert(new JpRecentModel("1001", "Haram", 21.42, 39.82, "Mina", 21.41, 39.89));
        mEvents.await(JourneyPlannerRecentSavedEvent.class);
        recents.insert(new JpRecentModel("1001", "Mina", 21.41, 39.89, "Arafat", 21.35, 39.98));
        mEvents.await(JourneyPlannerRecentSavedEvent.class);
        // A row for another account, which the query for 1001 must leave out.
        recents.insert(new JpRecentModel("2002", "Haram", 21.42, 39.82, "Aziziyah", 21.41, 39.87));
        mEvents.await(JourneyPlannerRecentSavedEvent.class);

        recents.getJpRecentForAccountNumber("1001");
        ArrayList<JpRecentModel> mine = mEvents.await(JourneyPlannerRecentsLoadEvent.class).getJpRecentList();
        assertEquals(2, mine.size());
        // Newest first: the second insert, Mina to Arafat, is at index 0.
        assertEquals("Arafat", mine.get(0).getDestinationName());

        // Deleting that newest row leaves only the first insert, whose destination is Mina.
        recents.delete(mine.get(0));
        mEvents.await(JourneyPlannerRecentDeleteEvent.class);
        recents.getJpRecentForAccountNumber("1001");
        mine = mEvents.await(JourneyPlannerRecentsLoadEvent.class).getJpRecentList();
        assertEquals(1, mine.size());
        assertEquals("Mina", mine.get(0).getDestinationName());

        // deleteAll clears every account, so account 2002's row is gone too.
        recents.deleteAll();
        mEvents.await(DeleteAllJourneyPlanerRecentEvent.class);
        recents.getJpRecentForAccountNumber("2002");
        assertTrue(mEvents.await(JourneyPlannerRecentsLoadEvent.class).getJpRecentList().isEmpty());
    }

    @Test
    public void recentSearchesKeepOneRowPerItemAndAreCleared() {
        RecentSearchDatabaseRepository searches = new RecentSearchDatabaseRepository(mContext);
        searches.insert(new RecentSearchModel(1, "Haram", "Makkah", "S1", "", ""));
        // A second item that differs from the first in every field, so it is kept.
        searches.insert(new RecentSearchModel(2, "1", "Makkah", "R1", "8A1538", "1"));
        // the same stop again: the unique index refuses it and the repository swallows that
        searches.insert(new RecentSearchModel(1, "Haram again", "Makkah", "S1", "", ""));
        // The inserts are not awaited, yet the query still sees both kept rows.
        searches.getAllRecentSearch();
        List<RecentSearchModel> stored = mEvents.await(DatabaseRecentSearchReceivedEvent.class).getAllRecentSearch();
        assertEquals(2, stored.size());
        // The first insert's title is kept and "Haram again" is not, so the duplicate did not
        // replace the stored row.
        assertEquals("Haram", stored.get(0).getItemTitle());
        assertEquals("8A1538", stored.get(1).getItemColor());

        // Deletes the Haram row, leaving only the route row.
        searches.delete(stored.get(0));
        searches.getAllRecentSearch();
        assertEquals(1, mEvents.await(DatabaseRecentSearchReceivedEvent.class).getAllRecentSearch().size());

        // Unlike delete, deleteAll posts its own event, which is awaited before the query.
        searches.deleteAll();
        mEvents.await(DatabaseRecentSearchDeletedEvent.class);
        searches.getAllRecentSearch();
        assertTrue(mEvents.await(DatabaseRecentSearchReceivedEvent.class).getAllRecentSearch().isEmpty());
    }

    @Test
    public void convertersRoundTripStringLists() {
        // The second element holds a space and double quotes, so the encoding has to keep them
        // intact to round-trip.
        ArrayList<String> list = new ArrayList<>(Arrays.asList("R1", "R \"2\""));
        assertEquals(list, DatabaseConverters.fromString(DatabaseConverters.fromArrayList(list)));
        // A null list encodes to a value that decodes back to null, not to an empty list.
        assertNull(DatabaseConverters.fromString(DatabaseConverters.fromArrayList(null)));
    }
}
