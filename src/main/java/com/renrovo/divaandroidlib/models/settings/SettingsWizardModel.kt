/*
 * Carries a wizard's auto-open flag and cookie name, and keeps shared defaults and vocabulary tag
 * keys in its companion object.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsWizardModel(
    val autoOpen: Boolean,
    val cookieName: String) {

    /**
     * These members are var, so any caller can change these process-wide values, and later reads
     * see the change.
     */
    companion object {
        var defaultAutoOpen          	    = true //set this 'true' to activate the wizard when video opens
        var defaultCookieName        	    = "wizard"

        var defaultColorString       	    = "0x1eb4e2"

        //vocabulary tags
        var VOCABULARY_WIZARD_RIGHT         = "diva_wizard_right"
        var VOCABULARY_WIZARD_BOTTOM        = "diva_wizard_bottom"
        var VOCABULARY_WIZARD_BOTTOM_SECOND = "diva_wizard_bottom_second"
        var VOCABULARY_DIVA_HELP            = "diva_help"

        /**
         * The menu tags share the diva_wizard_ prefix with the right and bottom tags above.
         */
        var VOCABULARY_WIZARD_MENU_STATISTIC        = "diva_wizard_menu_statistic"
        var VOCABULARY_WIZARD_MENU_COMMENTARY       = "diva_wizard_menu_commentary"
        var VOCABULARY_WIZARD_MENU_VIDEOLISTS       = "diva_wizard_menu_videoList"
        var VOCABULARY_WIZARD_MENU_CUSTOMOVERLAYS   = "diva_wizard_menu_customOverlays"
    }
}
