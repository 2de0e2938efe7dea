/*
 * Holds four process-wide references, each set by its setter and returned by its getter. Every
 * field is lateinit, so calling a getter before its setter throws
 * UninitializedPropertyAccessException. Other code, such as AppInfoUtils, reads the context
 * through getContext.
 */
package cn.v6.v6library

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * 全局持有 Context、Application、主 Activity 及其生命周期
 */
object ContextHolder {

    private lateinit var context: Context
    private lateinit var application: Application
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var mainActivity: Activity

    /**
     * Stores the context exactly as given. It does not switch to the application context.
     */
    fun initial(context: Context) {
        this.context = context
    }

    fun getContext(): Context = context

    fun setApplication(application: Application) {
        this.application = application
    }

    fun getApplication(): Application = application

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner

    fun setMainActivity(activity: Activity) {
        this.mainActivity = activity
    }

    fun getMainActivity(): Activity = mainActivity
}
