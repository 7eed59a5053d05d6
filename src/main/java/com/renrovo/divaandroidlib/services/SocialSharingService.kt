/*
 * Interface only: init supplies the string-resolver and vocabulary services. createShareIntent
 * works through the activity service, while createIntent builds one Intent for a given resolved
 * target from the share message and the package manager.
 */
package com.renrovo.divaandroidlib.services

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel

/** Shares the video through the system chooser (see SocialSharingProvider). */
interface SocialSharingService : DivaService {
    var settingsSocial: SettingsSocialSharingModel?
    val message: String?
    fun init(stringResolverService: StringResolverService, vocabulary: VocabularyService)
    fun createShareIntent(activityService: ActivityService)
    fun createIntent(shareMessage: String, resInfo: ResolveInfo, packageManager: PackageManager): Intent
}
