package app.chart3;

/* Stand-in for the SDK's event holder: the content each listener (Receiver.receive) is handed by ExportWriter's default onEvent role. */
public class Formula {
    public Object content;
}
