package app.shape;

import request.ClientConfig;
import request.PendingRequest;
import app.chart3.Request;
import request.RequestClient;
import request.RequestSource;

/**
 * Works in one of two modes fixed by kind. Kind 0 holds a Node fill (the formatting) and a Node4
 * line (the sheet) built from a page, as ResourceHandle does for a DocumentView. Kind 1 holds a RequestClient and a String. Each getter casts for one mode, so
 * calling it in the other mode throws ClassCastException.
 */
public final class DelegateHolder implements SheetPart, RequestSource
  {

    public Object delegate;
    public Object state;
    public boolean closed;
    public final int kind;
    public DelegateHolder(DocumentPage page)
      {
        this.kind = 0;
        this.closed = false;
        this.state = new Node4(page);
        Node delegate = new Node(page);
        this.delegate =delegate;
        delegate.setCurrent(page.getPaintCache(false).get(40));
        ((Node4)this.state).style = page.getPaintCache(false).get(55);
      }
    public DelegateHolder(RequestClient delegate,String state,boolean closed)
      {
      this.kind = 1;
      this.delegate=delegate;
      this.state=state;
      this.closed = closed;
      }
    public final void release(boolean cancel)
    {
      // Runs at most once, because closed blocks repeats. Only a cancelling release passes the
      // release on to the delegate.
      if ( !this.closed )
      {
        if (cancel)
        {
          final Object d = this.delegate;
          if (d != null)
          {
            ((Node)d).release(true);
          }
        }
        this.closed = true;
      }
    }
    @Override
    public final void dispose()
    {
      release(true);
    }
    @Override
    public final void finalize() throws Throwable
    {
      // Kind 0 calls release(false), which marks the holder closed without touching the delegate.
      // Other kinds use the default finalization.
      switch (kind)
      {
      default:super.finalize();
        break;
      case 0:release(false);
        break;
      }
    }
    @Override
    public final ChartStepper getFormatting()
    {
      return ( Node )this.delegate;
    }
    @Override
    public final ChartElement getSheet()
    {
      return ( Node4 )this.state;
    }
    public final Node getDelegate()
    {
      return (Node)this.delegate;
    }
    @Override
    public final Request buildRequest()
      {
        final RequestClient client = (RequestClient)this.delegate;
        final ClientConfig config = client.config;
        // The client goes into the request only when closed is set; otherwise that argument is
        // null.
        return new PendingRequest((String)this.state,closed?client:null,config.options,config.extras,config.settings,config.metadata);
      }
  }
