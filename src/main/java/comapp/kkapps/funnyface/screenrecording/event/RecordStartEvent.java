package comapp.kkapps.funnyface.screenrecording.event;

/**
 * When the record is started
 */

public class RecordStartEvent {

}
