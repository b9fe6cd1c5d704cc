/*
 * Wraps one native filter renderer behind a long handle. The filterManager library loads at class
 * initialization, the instance init creates the native renderer and stores its handle, and every
 * other instance method forwards that handle to a JNI call. Callers set textures, blend types,
 * face data and per-effect strengths through setters and call render with an input texture id.
 * Before init and after release the handle is 0, and that 0 is what native code receives.
 * TextureId and LipType values cross to native code as their ordinals, so their declaration order
 * is part of the native interface.
 */
package com.linecorp.looks.android.gl;

import android.content.res.AssetManager;
import android.graphics.Rect;

import unnamed.LipType;
import unnamed.Logger;
import unnamed.NativeLoader;
import unnamed.RectFit;
import unnamed.TextureId;

/**
 * Looks Native Filter Renderer
 */
public class NativeFilterManager {
    /**
     * Holds the result of NativeLoader.loadNativeLibrary; the initial true is overwritten by the
     * static block whenever the class initializes.
     */
    private static boolean s_bLibLoadSuccess = true;

    static {
        s_bLibLoadSuccess = NativeLoader.loadNativeLibrary("filterManager");
    }

    /**
     * Static overload, distinct from the instance init: it only reports the library load result
     * and creates no native renderer.
     */
    public static boolean init(){
        return s_bLibLoadSuccess;
    }

    /**
     * Size passed to native_init as the video size; computed in init and read back through
     * getCameraWidth and getCameraHeight.
     */
    private int cameraWidth;
    private int cameraHeight;
    /**
     * 0 until init stores the value returned by native_init, and reset to 0 by release.
     */
    private long nativeHandle = 0;

    public NativeFilterManager() {
    }

    /**
     * Chooses the camera size handed to native code. With scale set, the video size is used as is;
     * otherwise the width and height of RectFit.fitRect are used, applied to a 9:16 or a 16:9
     * reference rectangle and the video bounds, depending on rotation. Each call creates a new
     * native renderer and overwrites nativeHandle, and release frees only the instance whose
     * handle is current.
     */
    public void init(int width, int height,
                     int videoWidth, int videoHeight,
                     int rotation, boolean swap, boolean scale) {

        if (scale) {
            cameraWidth = videoWidth;
            cameraHeight = videoHeight;
        } else if (rotation % 180 == 0) {
            // Rotation 0, 180, 360 or -180 lands here, since each leaves no remainder modulo 180.
            Rect adjust = RectFit.fitRect(new Rect(0,0,9,16), new Rect(0,0,videoWidth,videoHeight));
            cameraWidth = adjust.width();
            cameraHeight = adjust.height();
        } else {
            // Rotation 90 or 270 lands here, and so does -90, because Java % keeps the sign: -90 %
            // 180 is -90, not 0.
            Rect adjust = RectFit.fitRect(new Rect(0,0,16,9), new Rect(0,0,videoWidth,videoHeight));
            cameraWidth = adjust.width();
            cameraHeight = adjust.height();
        }

        // Native code receives the adjusted camera size, not videoWidth and videoHeight, unless
        // scale was set; rotation and swap pass through unchanged.
        nativeHandle = native_init(width, height,
                cameraWidth, cameraHeight,
                rotation, swap);
    }

    /**
     * The user flag is passed to the native parameter named fromUls; the int result comes straight
     * from native_render.
     */
    public int render(int inputTextureId, boolean user) {
        return native_render(nativeHandle, inputTextureId, user);
    }

    public void useLipGloss(boolean flag){
        native_addLipGloss(nativeHandle, flag);
    }

    public void setLipGlossIntensity(float lipGlossIntensity) {
        native_setLipGlossIntensity(nativeHandle, lipGlossIntensity);
    }

    public void setExposure(float exposure) {
        native_setExposure(nativeHandle, exposure);
    }

    public void setFilterPower(float power){
        native_setFilterPower(nativeHandle, power);
    }

    public void updateUlsFaceNum(int faceNum) {
        native_updateUlsFaceNum(nativeHandle, faceNum);
    }

    /**
     * The arrays go to native code exactly as given, with no length or null check on this side, so
     * their layout must match what native_updateUlsFaceInfo reads.
     */
    public void updateUlsFaceInfo(int faceIndex, int imgWidth, int imgHeight, float[] faceRect,
                                  float[] featurePoints, float[] pointVisibility, float[] poseInfo, float[] faceHash) {
        native_updateUlsFaceInfo(nativeHandle, faceIndex, imgWidth, imgHeight,
                faceRect, featurePoints, pointVisibility, poseInfo, faceHash);
    }

    /**
     * The texture slot is sent as inputTexId.ordinal(); for example, the first TextureId constant
     * addresses native slot 0, so reordering TextureId constants changes which slot every
     * slot-based method here targets.
     */
    public void setTexture(TextureId inputTexId, int texId, int width, int height) {
        native_setTexture(nativeHandle, inputTexId.ordinal(), texId, width, height);
    }

    public void loadInputTexture(int texId) {
        native_loadInputTexture(nativeHandle, texId);
    }

    /**
     * Loads one asset path with an ignoreAlpha flag; loadTexture2 instead takes a separate
     * alphaPath asset.
     */
    public void loadTexture(TextureId inputTexId, AssetManager assetManager, String path, boolean ignoreAlpha) {
        native_loadTexture(nativeHandle, inputTexId.ordinal(), assetManager, path, ignoreAlpha);
    }

    public void loadTexture2(TextureId inputTexId, AssetManager assetManager, String path, String alphaPath) {
        native_loadTexture2(nativeHandle, inputTexId.ordinal(), assetManager, path, alphaPath);
    }

    // call free by yourself
    public long readFile(AssetManager assetManager, String path, boolean ignoreAlpha) {
        // The result is a native pointer carried as a long, which loadTextureData accepts by slot;
        // only free releases it.
        return native_readFile(nativeHandle, assetManager, path, ignoreAlpha);
    }

    // frees data returned by readFile
    public void free(long ptr) {
        native_free(nativeHandle, ptr);
    }

    public void loadTextureData(TextureId inputTexId, long ptr) {
        native_loadTextureData(nativeHandle, inputTexId.ordinal(), ptr);
    }

    /**
     * Forwards to native_resetLoadInfo, the counterpart of the native_loadBlendInfo call behind
     * loadBlendType.
     */
    public void resetBlendType() {
        native_resetLoadInfo(nativeHandle);
    }

    public void loadBlendType(TextureId inputTexId, int blendType) {
        native_loadBlendInfo(nativeHandle, inputTexId.ordinal(), blendType);
    }

    /**
     * No size check happens here, so pixels must already be as long as native_preprocess expects
     * for width by height.
     */
    public void preprocess(byte[] pixels, int width, int height) {
        native_preprocess(nativeHandle, pixels, width, height);
    }

    public void setLipType(LipType lipType) {
        native_setLipType(nativeHandle, lipType.ordinal());
    }

    public void clearUlsFaceInfo() {
        native_clearUlsFaceInfo(nativeHandle);
    }

    public int inputImageBuffer() {
        return native_inputImageBuffer(nativeHandle);
    }

    public void bindInputImageBuffer() {
        native_bindInputImageBuffer(nativeHandle);
    }

    public void unbindInputImageBuffer() {
        native_unbindInputImageBuffer(nativeHandle);
    }

    public void updateCameraMatrix(int rotation, boolean flip, boolean fromUls) {
        native_updateCameraMatrix(nativeHandle, rotation, flip, fromUls);
    }

    public void updateGlossyPower(int width, int height) {
        native_updateGlossyPower(nativeHandle, width, height);
    }

    public void setEnlargePower(float power){
        native_setEnlargePower(nativeHandle, power);
    }

    public void setShapePower(float power){
        native_setShapePower(nativeHandle, power);
    }

    public void setSkinSmoothPower(float power){
        native_setSkinSmoothPower(nativeHandle, power);
    }

    public void setDebugShapeFlag(boolean useDebugShape) {
        native_setDebugShapeFlag(nativeHandle, useDebugShape);
    }

    /**
     * Queries native code on each call, unlike getCameraWidth and getCameraHeight, which return
     * values stored in Java by init.
     */
    public int getWidth() {
        return native_getWidth(nativeHandle);
    }

    public int getHeight() {
        return native_getHeight(nativeHandle);
    }

    /**
     * native_setInputTexture returns an int that is discarded here.
     */
    public void setInputTexture(int texId) {
        native_setInputTexture(nativeHandle, texId);
    }

    public int getTexture(TextureId inputTexId) {
        return native_getTexture(nativeHandle, inputTexId.ordinal());
    }

    public int getTextureWidth(TextureId inputTexId) {
        return native_getTextureWidth(nativeHandle, inputTexId.ordinal());
    }

    public int getTextureHeight(TextureId inputTexId) {
        return native_getTextureHeight(nativeHandle, inputTexId.ordinal());
    }

    /**
     * None of the per-effect power setters clamps or validates its float; any accepted range is
     * decided by native code.
     */
    public void setFoundationFilterPower(float power) {
        native_setFoundationFilterPower(nativeHandle, power);
    }

    public void setContourFilterPower(float power) {
        native_setContourFilterPower(nativeHandle, power);
    }

    public void setHighlightFilterPower(float power) {
        native_setHighlightFilterPower(nativeHandle, power);
    }

    public void setBlushFilterPower(float power) {
        native_setBlushFilterPower(nativeHandle, power);
    }

    public void setLipFilterPower(float power) {
        native_setLipFilterPower(nativeHandle, power);
    }

    public void setEyeShadowFilterPower(float power) {
        native_setEyeShadowFilterPower(nativeHandle, power);
    }

    public void setEyeEffectFilterPower(float power) {
        native_setEyeEffectFilterPower(nativeHandle, power);
    }

    public void setEyelineFilterPower(float power) {
        native_setEyelineFilterPower(nativeHandle, power);
    }

    public void setEyelashFilterPower(float power) {
        native_setEyelashFilterPower(nativeHandle, power);
    }

    public void setEyeDecoFilterPower(float power) {
        native_setEyeDecoFilterPower(nativeHandle, power);
    }

    public void setBrowFilterPower(float power) {
        native_setBrowFilterPower(nativeHandle, power);
    }

    public void setFreckleFilterPower(float power) {
        native_setFreckleFilterPower(nativeHandle, power);
    }

    public void setFacePaintFilterPower(float power) {
        native_setFacePaintFilterPower(nativeHandle, power);
    }

    public void setLensFilterPower(float power) {
        native_setLensFilterPower(nativeHandle, power);
    }

    public void setToneLutFilterPower(float power) {
        native_setToneLutFilterPower(nativeHandle, power);
    }

    /**
     * Logs at error level, frees the native renderer, then sets nativeHandle to 0, so later calls
     * pass 0. A second release passes 0 to native_release. cameraWidth and cameraHeight are left
     * as they were.
     */
    public void release() {
        Logger.error("native release");
        native_release(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * Returns the value computed by the last init, which stays set after release.
     */
    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    /**
     * The returned value becomes nativeHandle and is passed as the handle argument of every native
     * call below.
     */
    private native long native_init(int width, int height, int videoWidth, int videoHeight,
                                          int rotation, boolean swap);

    private native int native_render(long handle, int inputTextureId, boolean fromUls);

    private native void native_addLipGloss(long handle, boolean useLipGloss);

    private native void native_setLipGlossIntensity(long handle, float lipGlossIntensity);

    private native void native_setExposure(long handle, float exposure);

    private native void native_setFilterPower(long handle, float power);

    private native void native_updateUlsFaceNum(long handle, int faceNum);

    private native void native_updateUlsFaceInfo(long handle, int faceIndex, int imgWidth, int imgHeight,
                                                 float[] faceRect, float[] featurePoints, float[] pointVisibility,
                                                 float[] poseInfo, float[] faceHash);

    private native void native_setTexture(long handle, int inputTexId, int texId, int width, int height);

    private native void native_loadInputTexture(long handle, int texId);

    private native void native_loadTexture(long handle, int inputTexId, AssetManager assetManager,
                                           String path, boolean ignoreAlpha);

    private native void native_loadTexture2(long handle, int inputTexId, AssetManager assetManager,
                                            String path, String alphaPath);

    private native long native_readFile(long handle, AssetManager assetManager, String path, boolean ignoreAlpha);

    private native void native_free(long handle, long ptr);

    private native void native_loadTextureData(long handle, int inputTexId, long ptr);

    private native void native_resetLoadInfo(long handle);

    private native void native_loadBlendInfo(long handle, int inputTexId, int blendType);

    private native void native_preprocess(long handle, byte[] pixels, int width, int height);

    private native void native_setLipType(long handle, int lipType);

    private native void native_clearUlsFaceInfo(long handle);

    private native int native_inputImageBuffer(long handle);

    private native void native_bindInputImageBuffer(long handle);

    private native void native_unbindInputImageBuffer(long handle);

    private native void native_updateCameraMatrix(long handle, int rotation, boolean flip, boolean fromUls);

    private native void native_updateGlossyPower(long handle, int width, int height);

    private native void native_setEnlargePower(long handle, float power);

    private native void native_setShapePower(long handle, float power);

    private native void native_setSkinSmoothPower(long handle, float power);

    private native void native_setDebugShapeFlag(long handle, boolean useDebugShape);

    private native int native_getWidth(long handle);

    private native int native_getHeight(long handle);

    private native int native_setInputTexture(long handle, int texId);

    private native int native_getTexture(long handle, int inputTexId);

    private native int native_getTextureWidth(long handle, int inputTexId);

    private native int native_getTextureHeight(long handle, int inputTexId);

    private native void native_setFoundationFilterPower(long handle, float power);

    private native void native_setContourFilterPower(long handle, float power);

    private native void native_setHighlightFilterPower(long handle, float power);

    private native void native_setBlushFilterPower(long handle, float power);

    private native void native_setLipFilterPower(long handle, float power);

    private native void native_setEyeShadowFilterPower(long handle, float power);

    private native void native_setEyeEffectFilterPower(long handle, float power);

    private native void native_setEyelineFilterPower(long handle, float power);

    private native void native_setEyelashFilterPower(long handle, float power);

    private native void native_setEyeDecoFilterPower(long handle, float power);

    private native void native_setBrowFilterPower(long handle, float power);

    private native void native_setFreckleFilterPower(long handle, float power);

    private native void native_setFacePaintFilterPower(long handle, float power);

    private native void native_setLensFilterPower(long handle, float power);

    private native void native_setToneLutFilterPower(long handle, float power);


    private native void native_release(long handle);
}
