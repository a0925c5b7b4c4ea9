package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A city list row: type 1 hot cities, 2 city, 3 letter group header. */
class CityListItem(override val itemType: Int, val payload: CityItemData) : MultiItemEntity
