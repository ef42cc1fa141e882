/*
 * Keeps ChangeHeadImgLayout's whole flow and swaps only its three hooks: the camera writes
 * faceimg_take.jpg in the same folder, showFaceImg displays the stored picture, and uploads go
 * through uploadFileFace.
 */
package com.calvodor.app.mine;

/**
 * 人脸照片: the same screen as the avatar's, for the face photo the door stations recognise; it
 * shows the stored face picture and uploads with HeadImgUtil.uploadFileFace.
 */
public class FaceImgLayout extends ChangeHeadImgLayout {

    @Override
    protected String savedName() {
        return "faceimg_take.jpg";
    }

    @Override
    protected void showImage() {
        headTitle.setText("人脸照片");
        headImgUtil.showFaceImg();
    }

    @Override
    protected void upload(String path) {
        headImgUtil.uploadFileFace(path, phone);
    }
}
