/*
 * One callback type serves several listener interfaces, and kind selects its behavior. As a
 * response listener, with the stats flag on, it records a response code and value into the Session
 * held in payload. onError takes the code from the error message. onEvent and onStart hand payload
 * to a listener as an error, an info or an event depending on kind.
 */
package app.shape;

import client.Client;
import client.StatusInfo;
import listeners.Listener;
import app.chart3.Callback;
import sdk.ErrorFactory;
import sdk.ErrorInfo;
import sdk.ErrorListener;
import sdk.EventListener;
import sdk.EventSink;
import sdk.Flag;
import sdk.Flags;
import sdk.InfoListener;
import app.chart3.Observer;
import sdk.RequestException;
import sdk.Response;
import sdk.ResponseInfo;
import sdk.ResponseListener;
import sdk.Session;
import sdk.Source;
import sdk.Stats;
import java.util.regex.Matcher;

public final class ResultCallback implements Listener, Callback, ResponseListener, EventSink, Observer
{
	/**
	 * 3 means payload is a RequestException and 5 a StatusInfo; any other value sends payload as
	 * an ErrorInfo.
	 */
	public final int kind;
	public Object payload;

	/**
	 * Records the response code and value in the session stats, each under its own lock; payload
	 * must be a Session here.
	 */
	@Override
	public final void onSuccess(Object obj)
	{
		Response response = (Response) obj;
		Flag statsFlag = Flags.STATS_FLAG;
		// Stats are recorded only while the client's stats flag is on.
		boolean enabled = (Boolean) Client.instance.flags.get(statsFlag);
		if (enabled)
		{
			Stats context = ((Session) payload).stats;
			{
				int code = ((ResponseInfo) response.holder.info).code;
				synchronized (context.codeLock)
				{
					context.code = code;
				}

				Stats context2 = ((Session) payload).stats;
				long response2 = ((ResponseInfo) response.holder.info).value;
				synchronized (context2.valueLock)
				{
					context2.value = response2;
				}
			}
		}

	}

	@Override
	public final void onError(Throwable throwable)
	{
		Flag statsFlag = Flags.STATS_FLAG;
		boolean enabled = (Boolean) Client.instance.flags.get(statsFlag);
		if (enabled)
		{
			String message = throwable.getMessage();
			if (message != null)
			{
				// Only a message that fully matches the session's code pattern updates the code,
				// using the first capture group parsed as an int.
				Matcher m = Session.CODE_PATTERN.matcher(message);
				if (m.matches())
				{
					String code = m.group(1);
					Stats context = ((Session) payload).stats;
					{
						int c = Integer.parseInt(code);
						synchronized (context.codeLock)
						{
							context.code = c;
						}
					}
				}
			}
		}

	}

	@Override
	public final void onEvent(Object object)
	{
		switch (kind)
		{
		// The request error's message is wrapped by ErrorFactory with code 12.
		case 3:
		{
			RequestException error = (RequestException) payload;
			((ErrorListener) object).notifyError(ErrorFactory.create(12, error.getMessage(), null));
			break;
		}

		case 5:
		{
			StatusInfo listener = (StatusInfo) payload;
			((InfoListener) object).onInfo(listener);
			break;
		}

		default:
		{
			ErrorInfo e = (ErrorInfo) payload;
			((EventListener) object).onEvent(e);
			break;
		}
		}
	}

	/**
	 * Kind 0 with a null payload falls to the default event branch.
	 */
	public ResultCallback()
	{
		this.kind = 0;
	}

	public ResultCallback(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}

	/**
	 * Kind 2 routes to the default branch of onEvent.
	 */
	public ResultCallback(Source o)
	{
		this.kind = 2;
		this.payload = o;
	}

	/** Hands listener the held event (Callback's name for onEvent). */
	@Override
	public final void onStart(Object listener)
	{
		onEvent(listener);
	}
}
