/*
 * Holds one camera placed on a pitch view, built from a JSON object by parse, and matched against
 * video data through its id.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.extensions.getStringMandatory
import org.json.JSONObject

data class PitchViewCameraModel(
        val id: String,
        val name: String,
        val description: String,
        val normalX: Float,
        val normalY: Float,
        val rotationDeg: Float,
        val assetKey: String
) {
        /**
         * Compares by id only; the other fields play no part.
         */
        fun isCurrent(vd: VideoDataModel): Boolean = vd.camId == id

        companion object {
                fun parse(json: JSONObject): PitchViewCameraModel? {
                        // Id, coordinates, rotation and AssetKey are required: a missing or
                        // unreadable value, surfacing as an exception, makes parse return null,
                        // while Name and Description fall back to empty strings.
                        val id = try { json.getStringMandatory("Id") } catch (ex: Exception) { null } ?: return null
                        val name = try { json.getStringMandatory("Name") } catch (ex: Exception) { null } ?: ""
                        val description = try { json.getStringMandatory("Description") } catch (ex: Exception) { null } ?: ""
                        // Numbers are read as doubles and narrowed to Float.
                        val normalX = try { json.getDouble("NormalX").toFloat() } catch (ex: Exception) { null } ?: return null
                        val normalY = try { json.getDouble("NormalY").toFloat() } catch (ex: Exception) { null } ?: return null
                        val rotationDeg = try { json.getDouble("RotationDeg").toFloat() } catch (ex: Exception) { null } ?: return null
                        val assetKey = try { json.getStringMandatory("AssetKey") } catch (ex: Exception) { null } ?: return null

                        return PitchViewCameraModel(id, name, description, normalX, normalY, rotationDeg, assetKey)
                }
        }
}
