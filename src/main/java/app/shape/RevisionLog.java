package app.shape;

public final class RevisionLog {

    public WorkbookOptions relations;
    public RecordStore actions;

    /**
     * Every state gets fresh relations and a store tied back to this state.
     */
    public RevisionLog() {
        this.relations = new WorkbookOptions();
        this.store = this.actions = new RecordStore(1, this);
    }

    /** The same records as actions, under the name the revision log readers and writer use. */
    public final RecordStore store;
}
