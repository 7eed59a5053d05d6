/*
 * Builds an Android share chooser for a text message taken from the social-sharing settings.
 * message looks up the settings' word tag in the vocabulary and resolves placeholders in the
 * translation, so init must supply both services and settingsSocial must be set before sharing.
 * createShareIntent asks the package manager for the activities that accept plain-text ACTION_SEND
 * and skips packages on the exclusion list. It builds one explicit intent per remaining activity
 * through createIntent, sorts them by app label and opens a chooser with them.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import java.util.Collections

internal class SocialSharingProvider : SocialSharingService {

    //region private properties
    private var vocabularyService: VocabularyService? = null
    private var stringResolverService: StringResolverService? = null
    //endregion

    //region DisposableBase method overrides
    override var disposables: List<Disposable> = emptyList()

    override fun dispose() {
        super.dispose()

        // Removes this provider's subscription on the vocabulary's data-loaded event before the
        // reference is released.
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null

        settingsSocial = null
        stringResolverService = null
    }
    //endregion

    //region SocialSharingService methods
    override var settingsSocial: SettingsSocialSharingModel? = null

    override val message:String? get() {
        return settingsSocial?.let {
            // The result is null when there are no settings, no word tag, or no translation for
            // the tag; otherwise it is the translation with its placeholders resolved.
            if (!it.messageWordTag.isNullOrEmpty()) {
                val tmp = vocabularyService?.getTranslation(settingsSocial?.messageWordTag)
                if (!tmp.isNullOrEmpty()) {
                    return stringResolverService?.resolve(tmp)
                }
            }
            return null
        }
    }

    override fun init(stringResolverService: StringResolverService, vocabulary: VocabularyService) {
        this.stringResolverService = stringResolverService
        this.vocabularyService = vocabulary
    }

    override fun createShareIntent(activityService:ActivityService) {
        val targetedShareIntents: ArrayList<Intent> = ArrayList()
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"

        val packageManager = activityService.activity?.packageManager ?: return
        // This probe intent is only used to find candidate apps and is never started.
        val resInfo: List<ResolveInfo> = packageManager.queryIntentActivities(share, 0)

        // Without a message the method stops and shows nothing.
        val shareMessage = message?: return
        if (resInfo.isEmpty() || shareMessage.isNullOrEmpty()) return

        for (info in resInfo) {
            // Exclusions match package names ignoring case; with no exclusion list, every resolved
            // app is kept.
            settingsSocial?.excludedSharingApp?.let {
                val index = it.indexOfFirst { listPackage -> info.activityInfo.packageName.equals(listPackage, true) }
                // if the activity is not in the excluded list we add it to the new intent
                if (index < 0) { createIntent(shareMessage, info, packageManager)?.let { intent -> targetedShareIntents.add(intent) } }
            } ?: createIntent(shareMessage, info, packageManager)?.let { intent -> targetedShareIntents.add(intent) }
        }

        if (!targetedShareIntents.isEmpty()) {
            // Every intent carries AppName from createIntent, so the non-null assertions hold, and
            // the sort puts the apps in alphabetical order by label.
            Collections.sort(targetedShareIntents) { o1:Intent, o2:Intent -> o1.getStringExtra("AppName")!!.compareTo(o2.getStringExtra("AppName")!!) }
            // The first sorted intent becomes the chooser's target and the rest are passed as
            // initial intents; labels [B, A, C] sort to A as the target, followed by B and C.
            val chooserIntent:Intent = Intent.createChooser(targetedShareIntents.removeAt(0), "Select app to share")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
            activityService.activity?.startActivity(chooserIntent)
        }
    }

    override fun createIntent(shareMessage:String, resInfo:ResolveInfo, packageManager:PackageManager) : Intent {
        val packageName = resInfo.activityInfo.packageName
        val createIntent = Intent()
        // The explicit component and package send the message straight to this activity; AppName
        // is a custom extra that createShareIntent reads back for sorting.
        createIntent.component = ComponentName(packageName, resInfo.activityInfo.name)
        createIntent.putExtra("AppName", resInfo.loadLabel(packageManager).toString())
        createIntent.action = Intent.ACTION_SEND
        createIntent.type = "text/plain"
        createIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        createIntent.setPackage(packageName)

        return createIntent
    }
    //endregion
}
