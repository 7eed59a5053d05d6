package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel

/** One track of data overlays: the menu track or an item track. */
interface OverlayTrack : Disposable {
    var settings: SettingsDataOverlayModel?
    var dataOverlay: DataOverlay?
    val trackId: String
}
