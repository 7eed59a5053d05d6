package com.renrovo.divaandroidlib.models.settings

/*
<application analytics="default_analytics">
   <configurations>
    ...

 		<configuration type="mediatracking">
	 		<parameters/>

	 		<item type="delete">
                <setting1/>
                <setting2/>
                <setting3/>
                <setting4/>
                <setting5/>
                <setting6/>
                <setting7/>
                <setting8/>
                <setting9/>
            </item>
            <item type="new">
                <setting1/>
                <setting2/>
                <setting3/>
                <setting4/>
                <setting5/>
                <setting6/>
                <setting7/>
                <setting8/>
                <setting9/>
            </item>
		</configuration>
     </configuration>
  ...
 */
class SettingsMediaTrackingModel {
    /**
     * The backing list is mutable, but the declared type is read-only List, so changing it means
     * assigning a new list.
     */
    var items: MutableList<ItemModel> = emptyList<ItemModel>().toMutableList()

    /**
     * Mirrors one item element in the XML above: its type attribute and its setting1 to setting9
     * children. Any field stays null when absent. This is not a data class, so equality is by
     * reference.
     */
    class ItemModel(
            var type: String? = null,
            var settings1: String? = null,
            var settings2: String? = null,
            var settings3: String? = null,
            var settings4: String? = null,
            var settings5: String? = null,
            var settings6: String? = null,
            var settings7: String? = null,
            var settings8: String? = null,
            var settings9: String? = null
    )
}
