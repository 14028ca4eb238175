/*
 * Signal with no payload, asking a subscriber to open the camera.
 */
package sa.elraro.makkahbuses.eventbus;

public class OpenCameraEvent {
    public OpenCameraEvent() {
    }
}
