// Stand-in for com.otaliastudios.cameraview.controls.Facing (CameraView library, AAR only).
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK,
    FRONT
}
