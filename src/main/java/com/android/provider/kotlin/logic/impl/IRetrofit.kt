/*
 * Retrofit endpoints for adding, replacing and deleting product resources. Each call returns a
 * retrofit2.Call, which sends nothing until it is executed or enqueued. All three send the same
 * six headers, starting with Authorization. Their relative paths resolve against the client's base
 * URL.
 */
package com.android.provider.kotlin.logic.impl

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface IRetrofit {
    /**
     * Multipart upload of the file part plus productId, main and description parts. All six
     * headers are non-null here.
     */
    @Multipart
    @POST(value = "api/addProductResources")
    fun addImage(
        @Header("Authorization") token: String,
        @Header("version") version: String,
        @Header("idAplication") idAppMini: String,
        @Header("mac") mac: String,
        @Header("device") device: String,
        @Header("buildVersion") versionCode: String,
        @Part file: MultipartBody.Part,
        @Part("productId") productId: RequestBody,
        @Part("main") isMain: RequestBody,
        @Part("description") resourceType: RequestBody
    ): retrofit2.Call<ResponseBody>

    /**
     * Replaces the resource named by resourceId. Headers other than Authorization are nullable,
     * and Retrofit omits any header whose value is null.
     */
    @Multipart
    @PUT(value = "api/updateProductResources")
    fun upImage(
        @Header("Authorization") token: String,
        @Header("version") version: String?,
        @Header("idAplication") idAppMini: String?,
        @Header("mac") mac: String?,
        @Header("device") device: String?,
        @Header("buildVersion") versionCode: String?,
        @Part file: MultipartBody.Part,
        @Part("resourceId") resourceId: RequestBody,
        @Part("main") isMain: RequestBody,
        @Part("description") description: RequestBody
    ): retrofit2.Call<ResponseBody>

    @DELETE(value = "api/deleteProductResources/{resourceId}")
    @Headers("Content-Type: application/json")
    fun delImage(
        @Header("Authorization") token: String,
        @Header("version") version: String?,
        @Header("idAplication") idAppMini: String?,
        @Header("mac") mac: String?,
        @Header("device") device: String?,
        @Header("buildVersion") versionCode: String?,
        @Path("resourceId") resourceId: String
    ): retrofit2.Call<ResponseBody>
}
