package com.renrovo.divaandroidlib.utils.exo_extension

/** Told about each parsed DASH manifest: the license URL the manifest names, or null. */
interface OnManifestParsedListener {
    fun onManifestParsed(manifest: String?)
}
