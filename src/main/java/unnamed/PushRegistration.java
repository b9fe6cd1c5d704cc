/*
 * Keeps the device registered for push in two asynchronous steps. First a GCM token is fetched;
 * its success callback stores the token and runs registerIfNeeded, which registers that token with
 * the push service. Saved id, language and version are read from prefs at construction and
 * rewritten only after a push registration succeeds, so each check compares the current state with
 * the last successful one.
 */
package unnamed;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.push.PushManager;

import java.util.Locale;

public class PushRegistration extends BaseViewModel {
    private String registrationId;
    private String savedRegistrationId;
    private String savedRegistrationLang;
    private int registrationVersion = -1;

    public PushRegistration() {
        PrefsStore prefs = PrefsStore.getInstance();
        this.savedRegistrationId = prefs.getString("gcm_registration_id", "");
        this.savedRegistrationLang = prefs.getString("gcm_registration_lang", "");
        this.registrationVersion = prefs.getInt("gcm_registration_version", -1);
        registerGcmToken(false);
        // Unless the token callback has already set registrationId, this call does nothing because
        // force is false.
        registerIfNeeded(false);
    }

    // Registers for push when forced or when the saved id, language or version differ from the current ones.
    private void registerIfNeeded(final boolean force) {
        // Without force, a null token or saved value skips registration. On a first run the saved
        // id is the empty default, so any non-empty token triggers it.
        if ((force || this.registrationId != null && this.savedRegistrationId != null && this.savedRegistrationLang != null)
                && (force || !this.savedRegistrationId.equals(this.registrationId)
                || !this.savedRegistrationLang.equals(registrationLanguage())
                || this.registrationVersion != 105001)) {
            // Save is always set, so the saved values are updated after a registration.
            registerPush(true);
        }
    }

    private String registrationLanguage() {
        Locale locale = LooksApp.getAppContext().getResources().getConfiguration().locale;
        // Turns the locale into a hyphenated tag and appends the country code; for example, locale
        // en_US with country code US gives en-US/US.
        return locale.toString().replace("_", "-") + "/" + LocaleProvider.getCountryCode();
    }

    private void registerGcmToken(final boolean force) {
        PushManager.getInstance().registerGcm(LooksApp.getAppContext(), new ResultCallback2() {
            // Errors are dropped, so registrationId stays unchanged and nothing is retried here.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    registrationId = (String) obj;
                    registerIfNeeded(force);
                }
            }
        });
    }

    private void registerPush(final boolean save) {
        // Uses the registrationId field as it is at call time, not a captured copy.
        PushManager.getInstance().registerPush(this.registrationId, new ResultCallback2() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(Object obj) {
                if (save) {
                    PrefsStore prefs = PrefsStore.getInstance();
                    prefs.writeString("gcm_registration_id", registrationId);
                    // The language is recomputed when registration succeeds, so a locale change
                    // that happens while the request is in flight is saved.
                    prefs.writeString("gcm_registration_lang", registrationLanguage());
                    // Saving the constant makes later version checks pass until that constant
                    // changes.
                    prefs.putInt2("gcm_registration_version", 105001);
                }
            }
        });
    }

    /**
     * Returns null until a token callback has succeeded.
     */
    public String getRegistrationId() {
        return registrationId;
    }
}
