package com.telberel.custom.skin.creator;

import android.util.Log;
import android.widget.RelativeLayout;

import com.telberel.custom.skin.creator.result.VerificationResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result of the verification request; showLoader only chooses which unverified handler runs on a
 * non-success answer.
 */
class DressActivity$47 implements Callback<VerificationResult> {
    final DressActivity this$0;
    final boolean val$showLoader;

    DressActivity$47(DressActivity dressActivity, boolean showLoader) {
        this.this$0 = dressActivity;
        this.val$showLoader = showLoader;
    }

    /**
     * The dialog is dismissed in its own try, so a failure there never skips the settings update
     * below.
     */
    public void onResponse(Call<VerificationResult> call, Response<VerificationResult> response) {
        try {
            if (!(this.this$0.progressDialog == null || !this.this$0.progressDialog.isShowing() || this.this$0.progressDialog == null || this.this$0.progressDialog == null)) {
                this.this$0.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // A missing body or settings throws here and is only logged, so no prefs change and the
        // family filter is not reapplied.
        try {
            Log.e("onResponse", ((VerificationResult) response.body()).getSettings().getSuccess() + "");
            // Both branches store the ads count and pojo; success clears the ad-free flag, any
            // other answer sets it.
            if (((VerificationResult) response.body()).getSettings().getSuccess()) {
                this.this$0.skinPrefs.setAdsCount(((VerificationResult) response.body()).getSettings().getAdscount());
                this.this$0.skinPrefs.setPojo(((VerificationResult) response.body()).getSettings().getPojo());
                this.this$0.adPrefs.setAdFree(false);
                this.this$0.handleVerified(false);
            } else {
                this.this$0.skinPrefs.setAdsCount(((VerificationResult) response.body()).getSettings().getAdscount());
                this.this$0.skinPrefs.setPojo(((VerificationResult) response.body()).getSettings().getPojo());
                this.this$0.adPrefs.setAdFree(true);
                if (this.val$showLoader) {
                    this.this$0.handleUnverifiedWithLoader();
                } else {
                    this.this$0.handleUnverified();
                }
            }
            // The filter follows skinPrefs.isAdFree as read after the handler has run.
            this.this$0.hasRemovedAds = this.this$0.skinPrefs.isAdFree();
            this.this$0.applyFamilyFilter(this.this$0.hasRemovedAds);
        } catch (Exception e2) {
            Log.e("onResponseVersionUpdate", e2.getMessage() + "");
        }
    }

    /**
     * On failure the plain unverified path always runs, whatever showLoader was, and the stored
     * ads count and pojo are left untouched.
     */
    public void onFailure(Call<VerificationResult> call, Throwable th) {
        Log.i("onFailure", th.getMessage() + "");
        DressActivity dressActivity = this.this$0;
        RelativeLayout relativeLayout = this.this$0.mainLayout;
        DressActivity dressActivity2 = this.this$0;
        try {
            this.this$0.handleUnverified();
            this.this$0.hasRemovedAds = this.this$0.skinPrefs.isAdFree();
            this.this$0.applyFamilyFilter(this.this$0.hasRemovedAds);
            if (!(this.this$0.progressDialog == null || !this.this$0.progressDialog.isShowing() || this.this$0.progressDialog == null || this.this$0.progressDialog == null)) {
                this.this$0.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
