package comapp.kkapps.funnyface.screenrecording.event;

/**
 * When the record is cancelled
 */

public class RecordCancelEvent {

}
