/*
 * Maps camera asset keys and view states to image URLs for a pitch view. parse reads the image
 * table from the first asset entry targeted at MOBILE and the camera list from Cameras.
 * getCameraImage and getLightBeamImage then resolve a camera's URL by its own key first and a
 * Default key second, and allImageUrls gathers those URLs plus the background.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.extensions.asListT
import org.json.JSONObject

data class PitchViewModel(
        val images: Map<String, String>,
        val cameras: List<PitchViewCameraModel>
) {
        /**
         * Empty when the table has no Bg entry.
         */
        val backgroundImage: String
                get() = this.images["Bg"] ?: ""

        fun allImageUrls(): List<String> {
                // The background comes first even when empty; fallback images shared by several
                // cameras are added once per camera, so the list can repeat URLs.
                var result = listOf(this.backgroundImage)
                for (cameraModel in this.cameras) {
                        val lightBeamImage = this.getLightBeamImage(cameraModel)

                        lightBeamImage.takeIf { it.isNotEmpty() }?.let {
                                result += lightBeamImage
                        }

                        PitchViewState.values().map {
                                val img = this.getCameraImage(cameraModel, it)
                                if (img.isNotEmpty()) {
                                        result += img
                                        Unit
                                } else {
                                        null
                                }
                        }
                }
                return result
        }

        /**
         * For assetKey A and a state whose value is V, looks up A_V, then Default_V, and returns
         * an empty string if neither exists.
         */
        fun getCameraImage(cam: PitchViewCameraModel, state: PitchViewState): String {
                val selectedCameraImageKey = "${cam.assetKey}_${state.value}"
                val defaultCameraImageKey = "Default_${state.value}"
                return images[selectedCameraImageKey]
                        ?: images[defaultCameraImageKey]
                        ?: ""
        }

        fun getLightBeamImage(cam: PitchViewCameraModel): String {
                val selectedCamBeamKey = "${cam.assetKey}_Lightbeam"
                return images[selectedCamBeamKey]
                        ?: images["Default_Lightbeam"]
                        ?: ""
        }

        companion object {

                fun parse(json: JSONObject): PitchViewModel? {
                        val assetList = try{ json.getJSONObject("AssetsList") }catch (ex:Exception){ null } ?: return  null
                        val camerasList = try{ json.getJSONArray("Cameras") }catch (ex:Exception){ null } ?: return null
                        val assetListArray = try { assetList.getJSONArray("Assets") }catch (ex:Exception){ null} ?: return null

                        // Entries that are null or lack a readable Target are skipped; with no
                        // MOBILE entry the whole parse fails.
                        val target = assetListArray.asListT<JSONObject?>().firstOrNull {
                                it != null && (try { it.getString("Target") } catch (ex: Exception) { null }) == "MOBILE"
                        } ?: return null

                        val imagesJsonObj = try { target.getJSONObject("Images") }catch (ex:Exception){ null} ?: return null

                        // LinkedHashMap keeps the JSON key order.
                        val assets: MutableMap<String, String> = LinkedHashMap<String, String>()
                        imagesJsonObj.keys().forEach { key ->
                                assets[key] = imagesJsonObj.getString(key)
                        }
                        // Cameras that fail to parse are dropped rather than failing the model.
                        val cameras =
                                camerasList
                                        .asListT<JSONObject?>()
                                        .filterNotNull()
                                        .mapNotNull { PitchViewCameraModel.parse(it) }

                        return PitchViewModel(assets, cameras)
                }
        }
}
