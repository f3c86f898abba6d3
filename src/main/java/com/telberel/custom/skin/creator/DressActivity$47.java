/*
 * Retrofit callback for a verification request, bound to one DressActivity and a showLoader flag.
 * On a response it dismisses the activity's progress dialog and copies the ad count and pojo into
 * skinPrefs. It then sets adPrefs ad-free to the opposite of the settings' success flag and calls
 * the matching handler. On failure it takes the unverified path. On both paths it stores
 * skinPrefs.isAdFree in hasRemovedAds and passes that value to loadAds.
 */
package com.telberel.custom.skin.creator;

import android.util.Log;

import com.telberel.custom.skin.creator.result.VerificationResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DressActivity$47 implements Callback<VerificationResult> {
    final DressActivity activity;
    /**
     * Only an unsuccessful response reads this, to choose handleUnverifiedWithLoader over
     * handleUnverified; onFailure always calls handleUnverified.
     */
    final boolean showLoader;

    DressActivity$47(DressActivity dressActivity, boolean showLoader) {
        this.activity = dressActivity;
        this.showLoader = showLoader;
    }

    public void onResponse(Call<VerificationResult> call, Response<VerificationResult> response) {
        try {
            // Dismissal has its own try, so an error here does not stop the settings from being
            // applied.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // A missing body or settings throws here and is only logged, so no prefs change and the
        // ads are not loaded again.
        try {
            Log.e("onResponse", response.body().getSettings().getSuccess() + "");
            if (response.body().getSettings().getSuccess()) {
                activity.skinPrefs.setAdsCount(response.body().getSettings().getAdscount());
                activity.skinPrefs.setPojo(response.body().getSettings().getPojo());
                activity.adPrefs.setAdFree(false);
                activity.handleVerified(false);
            } else {
                activity.skinPrefs.setAdsCount(response.body().getSettings().getAdscount());
                activity.skinPrefs.setPojo(response.body().getSettings().getPojo());
                activity.adPrefs.setAdFree(true);
                if (showLoader) {
                    activity.handleUnverifiedWithLoader();
                } else {
                    activity.handleUnverified();
                }
            }
            // The ads follow skinPrefs.isAdFree as read after the handler has run.
            activity.hasRemovedAds = activity.skinPrefs.isAdFree();
            activity.loadAds(activity.hasRemovedAds);
        } catch (Exception e2) {
            Log.e("onResponseVersionUpdate", e2.getMessage() + "");
        }
    }

    public void onFailure(Call<VerificationResult> call, Throwable th) {
        Log.i("onFailure", th.getMessage() + "");
        try {
            // A failed request brings no settings, so the prefs keep their stored values and the
            // ads follow whatever isAdFree already held.
            activity.handleUnverified();
            activity.hasRemovedAds = activity.skinPrefs.isAdFree();
            activity.loadAds(activity.hasRemovedAds);
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
