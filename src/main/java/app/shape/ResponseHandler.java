/*
 * Serves as a callback and factory whose two untyped fields, target and items, hold different
 * objects depending on the constructor, and each method casts them to the types it expects.
 * Calling a method meant for another constructor's pair fails its cast. Ad load results and errors
 * go to an AdapterListener. Section parsing fills a StreamReader's reader table through a 4-byte
 * BitReader. The style methods edit an ArrayList of CellStyle2, and get() combines two ValueSource
 * results into a ContextHolder.
 */
package app.shape;

import android.content.Context;
import android.os.RemoteException;

import app.chart3.AdLog;
import ads.AdapterHolder;
import ads.AdapterListener;
import ads.BitReader;
import app.chart3.Context2;
import app.chart3.Exporter;
import ads.LoadResult;
import ads.OutputSink;
import app.chart3.ProjectState;
import app.chart3.Sample;
import ads.SectionHandler;
import ads.SectionReader;
import ads.StreamReader;
import errors.LoadError;
import holder.ContextHolder;
import holder.HolderConfig;
import inject.ContextFactory;
import inject.Factory;
import mediation.BannerAd;
import mediation.LoadCallback;
import app.util.ValueSource;
import app.util.StringUtil;
import app.util.ListUtil;
import wrap.Wrapper;

import java.util.ArrayList;

public final class ResponseHandler implements Factory, Exporter, LoadCallback
{
	public Object target;
	
	public Object items;
	
	public ResponseHandler(AdapterListener listener, AdapterHolder holder)
	{
		this.target = listener;
		this.items = holder;
	}
	
	public ResponseHandler(StreamReader reader)
	{
		this.items = reader;
		// Scratch buffer sized for one table entry; parseSections refills and rewinds it for each
		// entry.
		this.target = new BitReader(new byte[4], 4);
	}
	
	@Override
	public final Object onResponse(Object response)
	{
		// A null ad is reported as a failure and yields null; otherwise the wrapped view goes to
		// the listener and a LoadResult over the holder is returned. A RemoteException from the
		// listener is only logged, so the return value never depends on it.
		BannerAd ad = (BannerAd) response;
		Object result;
		if (ad == null)
		{
			AdLog.warn("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");

			try
			{
				if (false)
				{
					throw (RemoteException) null;
				}
				AdapterListener listener = (AdapterListener) this.target;
				listener.reportFailure("Adapter returned null.");
			}
			catch (RemoteException e)
			{
				AdLog.error("", e);
			}
			result = null;
		}
		else
		{
			try
			{
				if (false)
				{
					throw (RemoteException) null;
				}
				AdapterListener listener = (AdapterListener) this.target;
				listener.setView(new Wrapper<>(ad.getView()));
			}
			catch (RemoteException e)
			{
				AdLog.error("", e);
			}
			result = new LoadResult((AdapterHolder) this.items);
		}
		return result;
	}
	
	@Override
	public final void onEvent(ProjectState state, OutputSink output, Context2 context)
	{
	}
	
	@Override
	public final void onFailure2(LoadError error)
	{
		try
		{
			if (false)
			{
				throw (RemoteException) null;
			}
			AdapterListener listener = (AdapterListener) this.target;
			listener.reportError(error.toDetails());
		}
		catch (RemoteException e)
		{
			AdLog.error("", e);
		}
	}
	
	@Override
	public final void parseSections(Sample sample)
	{
		// The first byte must be 0 and the second must have its top bit set; otherwise the method
		// returns with the sample partly read and nothing registered.
		if (sample.readUnsignedByte() != 0)
		{
			return;
		}
		else if ((sample.readUnsignedByte() & 128) == 0)
		{
			return;
		}
		else
		{
			sample.skipBytes(6);
			// Entries fill the rest of the sample and a tail under 4 bytes is ignored, e.g. 10
			// remaining bytes give 2 entries.
			int count = (sample.limit - sample.position) / 4;

			// each entry is 4 bytes: a 16-bit number, 3 reserved bits and a 13-bit id
			for (int i = 0; i < count; ++i)
			{
				BitReader reader = (BitReader) this.target;
				sample.readBytes(0, 4, reader.data);
				((BitReader) this.target).setPosition(0);
				int number = ((BitReader) this.target).readBits(16);
				((BitReader) this.target).skipBits(3);
				if (number == 0)
				{
					((BitReader) this.target).skipBits(13);
				}
				else
				{
					int id = ((BitReader) this.target).readBits(13);
					// Ids range from 0 to 8191; an existing reader for the id is kept, so
					// duplicate entries add nothing.
					if (((StreamReader) this.items).readers.get(id) == null)
					{
						StreamReader streamReader = (StreamReader) this.items;
						SectionHandler handler = new SectionHandler(streamReader, id);
						((StreamReader) this.items).readers.put(id, new SectionReader(handler));
					}
				}
			}

			((StreamReader) this.items).readers.remove(0);
		}
	}
	
	/**
	 * With append the style is added through ListUtil; otherwise it replaces only the first item
	 * with an equal name, and nothing is stored if no name matches.
	 */
	public final void storeItem(CellStyle2 style, boolean append)
	{
		if (append)
		{
			ListUtil.addItem(style, (ArrayList) this.items);
		}
		else
		{
			for (int i = 0; i < ((ArrayList<?>) this.items).size(); ++i)
			{
				if (StringUtil.areEqual(this.getItem(i).name, style.name))
				{
					((ArrayList) this.items).set(i, style);
					break;
				}
			}
		}
	}
	
	@Override
	public final Object get()
	{
		// Both values are fetched on every call, so each call builds a new ContextHolder.
		Context context = (Context) ((ValueSource) this.target).get();
		Object config = ((ValueSource) this.items).get();
		return new ContextHolder(context, (HolderConfig) config);
	}
	
	public final CellStyle2 getItem(int index)
	{
		return (CellStyle2) ((ArrayList<?>) this.items).get(index);
	}
	
	public ResponseHandler(Workbook3 workbook)
	{
		// Starts with an empty style list for storeItem and getItem.
		this.items = new ArrayList<>();
		this.target = workbook;
	}
	
	public ResponseHandler(ContextFactory factory, DependencySource source)
	{
		this.target = factory;
		this.items = source;
	}
}
