package com.telberel.custom.skin.creator.service;

import com.telberel.custom.skin.creator.result.UploadImageResult;
import com.telberel.custom.skin.creator.result.VerificationResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The app's server, relative to AppConfig.baseUrl. */
public interface Service {
    @Multipart
    @POST("upload.php")
    Call<UploadImageResult> uploadImage(@Part("type") RequestBody type, @Part("count") RequestBody count,
                                        @Part MultipartBody.Part image);

    /** Asks whether this build (its package name) is verified, with the ads count and saves flag. */
    @FormUrlEncoded
    @POST("verify.php")
    Call<VerificationResult> verifyApp(@Field("package") String packageName);
}
