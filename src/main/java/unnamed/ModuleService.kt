/*
 * Lets callers pass the privacy consent to the location module.
 */
package unnamed

import com.alibaba.android.arouter.facade.template.IProvider

/** The location module as an ARouter provider. */
interface ModuleService : IProvider {
    fun updatePrivacyConsent(consent: Boolean)
}
