/*
 * Checks the app's small persistent stores under Robolectric: collected routes and their alias
 * methods, per-city history, saved commute routes, the current city, and lifecycle-bound event
 * delivery. Routes are told apart by busLinestrid, so the same id added twice is kept once.
 * History is filtered by whichever city CityManager holds at the time it is read.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.CityBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A lifecycle owner that is resumed until the test moves it. */
internal class TestOwner : LifecycleOwner {
    /**
     * Moving this registry's state drives what observers bound to the owner receive; at DESTROYED
     * they stop receiving.
     */
    val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    override fun getLifecycle(): Lifecycle = registry
}

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    /**
     * A route whose id and name are the same string, with an optional history city.
     */
    private fun route(id: String, city: Int = 0) = BusRouteBean().apply { busLinestrid = id; busStaname = id; historyCityId = city }
    private fun ids(list: List<BusRouteBean>) = list.map { it.busLinestrid }

    @Test
    fun collectAndUncollectUnderEveryName() {
        CollectionStore.add(route("a"))
        CollectionStore.collectBus(route("b"))
        // Adding an id that is already present does not duplicate it.
        CollectionStore.addCollection(route("a"))
        assertEquals(listOf("a", "b"), ids(CollectionStore.getCollections()))
        assertEquals(ids(CollectionStore.getCollections()), ids(CollectionStore.getBusList()))
        assertTrue(CollectionStore.isCollected(route("b")))

        CollectionStore.removeCollect(route("b"))
        assertFalse(CollectionStore.isCollected(route("b")))
        CollectionStore.add(route("c"))
        CollectionStore.removeBus(route("a"))
        CollectionStore.removeCollection(route("c"))
        // Removing an id that was never added leaves the store as it is, without error.
        CollectionStore.remove(route("none"))
        assertTrue(CollectionStore.getBusList().isEmpty())
    }

    @Test
    fun historyIsNewestFirstPerCityWithRemoveAndClear() {
        CityManager.saveCity(CityBean().apply { cityId = 1 })
        BusHistoryStore.addHistory(route("a", 1))
        BusHistoryStore.addHistory(route("b", 1))
        BusHistoryStore.addHistory(route("x", 2))
        BusHistoryStore.addHistory(route("a", 1))
        // Re-adding a moves it to the front; x, saved for city 2, is hidden while city 1 is
        // current.
        assertEquals(listOf("a", "b"), ids(BusHistoryStore.getHistoryList()))

        BusHistoryStore.removeHistory(route("a", 1))
        assertEquals(listOf("b"), ids(BusHistoryStore.getHistoryList()))
        BusHistoryStore.clearHistory()
        assertTrue(BusHistoryStore.getHistoryList().isEmpty())
        CityManager.saveCity(CityBean().apply { cityId = 2 })
        // clearHistory only cleared city 1's entries, so x appears once city 2 is saved.
        assertEquals(listOf("x"), ids(BusHistoryStore.getHistoryList()))
    }

    @Test
    fun savedCommuteRouteIsSelectedOncePerLine() {
        BusRouteStore.save(route("a").apply { busStastan = "s1" })
        // The second save of line a replaces the first, keeps s2 and marks the route selected.
        BusRouteStore.save(route("a").apply { busStastan = "s2" })
        val saved = BusRouteStore.getSelectedRoutes().single()
        assertTrue(saved.select2delete)
        assertEquals("s2", saved.busStastan)
    }

    @Test
    fun cityDefaultsUntilSaved() {
        assertTrue(CityManager.isCityEmpty())
        // Before any save, the current city is a default one with id 0.
        assertEquals(0, CityManager.getCurrentCity().cityId)
        CityManager.saveCity(CityBean().apply { cityId = 3; cityName = "c"; isLocation = true })
        assertFalse(CityManager.isCityEmpty())
        assertTrue(CityManager.isLocated())
        assertEquals("c", CityManager.currentCity().cityName)
    }

    @Test
    fun eventReachesLiveObserverOnly() {
        val got = mutableListOf<String>()
        val live = TestOwner()
        val destroyed = TestOwner()
        PermissionHelper.observe("k", live) { got += "live $it" }
        // The observer on the owner that is then destroyed receives nothing.
        PermissionHelper.observeStatus("k", destroyed) { got += "destroyed $it" }
        destroyed.registry.currentState = Lifecycle.State.DESTROYED
        EventHelper.post("k", 1)
        // An observer added after a post gets only later values, 2 here and not 1.
        PermissionHelper.observeRefresh("k", live) { got += "late $it" }
        // sendInt posts on the same channel as EventHelper.post.
        PermissionHelper.sendInt("k", 2)
        assertEquals(listOf("live 1", "live 2", "late 2"), got)
    }
}
