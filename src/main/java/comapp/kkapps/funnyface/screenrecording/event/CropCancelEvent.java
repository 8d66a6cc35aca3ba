package comapp.kkapps.funnyface.screenrecording.event;

/**
 * When the crop is cancelled
 */

public class CropCancelEvent {

}
