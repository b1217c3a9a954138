package app.chart3;

/** The result of a task, handed from a ResultConsumer to a ResultReceiver. */
public class Result {
}
