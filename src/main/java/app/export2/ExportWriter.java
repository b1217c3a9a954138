/*
 * Behaviour and the meaning of target are both chosen by mode. The modes cover digest updates and
 * resets through a Digester, delivering options or formula content to callbacks, resolving
 * references into a sink, and writing a filelist.xml manifest for an ExportContext. The
 * constructor fixes mode, and target is either built there or passed in. Each method casts target
 * to the type its mode implies, so an instance works only with calls that match its target.
 */
package app.export2;

import app.pdf.DrawingUtils;

import app.util.ContextSource;
import app.util.ContextHolder;

import binding.Bindable;

import core.Globals;

import app.chart3.OptionsTarget;
import app.chart3.ValueConsumer;
import app.chart3.Receiver;
import app.chart3.Formula;
import app.chart3.RuntimeState;
import app.chart3.Observer;

import java.security.MessageDigest;
import java.util.ArrayList;

import app.shape.ExportOptions;

import app.shape.ExportContext;
import app.shape.Digester;
import app.shape.LoadRequest;
import app.shape.CharsetCodec;
import app.shape.SheetNumbers;

import app.io.ByteSource;
import app.io.OutputCloser;


import app.util.ListUtil;

public final class ExportWriter implements ValueConsumer, Observer, Bindable {

	public ExportWriter(int mode) {
		this.mode = mode;
		// Mode 2 keeps no target. Every other mode gets an MD5 Digester, and target stays null if
		// creating it throws.
		if (mode == 2) {
			target = null;
		} else {
			try {
				target = new Digester("MD5");
			} catch (Exception e) {
			}
		}
	}

	public ExportWriter(int mode, Object offlineModeMem) {
		this.mode = mode;
		this.target = offlineModeMem;
	}

	@Override
	public void onEvent(Object val) {
		// Mode 4 treats target as ExportOptions and lets val apply them. Every other mode hands
		// the Formula content to val as a Receiver.
		switch (mode) {
		case 4:
			ExportOptions opt = (ExportOptions) target;
	        ((OptionsTarget) val).apply(opt);
	        return;
		default: {
	        Formula formula = ((Formula) target);
	        ((Receiver) val).receive(formula.content);
	        return;
		}
		}
	}
	
	@Override
	public Object get() {
		return new ContextHolder(((ContextSource) target).context());
	}

	@Override
	public void onSuccess(Object data) {
		String str = (String) data;
		RuntimeState runtime = (RuntimeState) target;
	    ArrayList<String> refs = runtime.resolver.resolve(runtime.model, runtime.settings, false, "", str, runtime.settings.data);
	    // Each resolved reference is added with flag 2 when the checker accepts the state's
	    // source, otherwise with flag 1.
	    int flag = Globals.instance.checker.check(((RuntimeState) target).source) == true ? 
	    		2 : 1;
	    for (String s : refs) {
	    	runtime.sink.add(flag, s);
	    }
	}
	
	@Override
	public void onFailure(Throwable th) {
		//nothing
	}
	
	/**
	 * Builds the lines of filelist.xml in mode 1; otherwise returns the stored list.
	 */
	public ArrayList getLines() {
		switch (mode) {
		case 1: {
			// The lines are the xml root, an optional MainFile link one directory up, then fixed
			// entries, one sheet entry per sheet named through SheetNumbers.format of its 1-based
			// index, and filelist.xml last.
			ExportContext c = (ExportContext) target;
			ArrayList lines = new ArrayList();
			ListUtil.add("<xml xmlns:o=\"urn:schemas-microsoft-com:office:office\">", lines);
			if (c.mainFile != null) {
				ListUtil.add(DrawingUtils.newBuilder(" <o:MainFile HRef=\"../")
						.append(c.mainFile).append("\"/>").toString(), lines);
			}
			ListUtil.add(" <o:File HRef=\"editdata.mso\"/>", lines);
			final String filelist = (String) c.files.get("filelist.xml");
			final String stylesheet = (String) c.files.get("stylesheet.css");
			final String tabstrip = (String) c.files.get("tabstrip.htm");
			if (stylesheet != null) {
				c.options.getClass();
			}
			ListUtil.add(" <o:File HRef=\"stylesheet.css\"/>", lines);
			if (tabstrip != null) {
				c.options.getClass();
			}
			ListUtil.add(" <o:File HRef=\"tabstrip.htm\"/>", lines);
			final int numSheets = c.sheets.length;
			for (int i = 0; i < numSheets; i++) {
				String fileName = DrawingUtils.newBuilder("sheet").append(
						SheetNumbers.format(i + 1)).append(".htm").toString();
				final String sheet = (String) c.files.get(fileName);
				if (sheet != null) {
					c.options.getClass();
				}
				ListUtil.add(" <o:File HRef=\"" + fileName + "\"/>", lines);
				c.options.getClass();
			}
			if (filelist != null) {
				c.options.getClass();
			}
			ListUtil.add(" <o:File HRef=\"filelist.xml\"/>", lines);
			ListUtil.add("</xml>", lines);
			return lines;
		}
		default: {
			// Creates the list on the first call, so later calls return and share the same
			// instance.
			if ((ArrayList) target == null) {
				target = new ArrayList();
			}
			return (ArrayList) target;
		}
		}
	}

	public void complete() {
    	switch (mode) {
    	// Mode 0 only clears the digest so that it can be reused.
    	case 0:
        	((MessageDigest) ((Digester) target).engine).reset();
        	return;
    	default: {
        	// Writes the manifest as UTF-8 to c.pathFor("filelist.xml"), between begin and end on
        	// c.output. This path needs an ExportContext target, and getLines builds the XML only
        	// in mode 1.
        	final LoadRequest editStream = new LoadRequest();
            final ExportContext c = (ExportContext) target;
            String fileName = "filelist.xml";
            editStream.path = c.pathFor(fileName);
            c.output.begin(editStream);
            ByteSource source = editStream.openStream();
            c.options.getClass();
            CharsetCodec enc = CharsetCodec.utf8();
            OutputCloser os = new OutputCloser(source, enc);
            os.active = true;
            os.flush(true, false);
            // The output name is recorded in c.files before getLines reads that map.
            c.files.put(fileName, c.nameOf(editStream));
            ArrayList lines = getLines();
            // A newline goes before every line after the first, so no trailing newline is written.
            os.write((String) lines.get(0));
            for (int i = 1; i < lines.size(); i++) {
                os.write(new StringBuilder().append("\n")
                		.append((String) lines.get(i)).toString());
            }
            os.flush(true, true);
            ((ExportContext) target).output.end(editStream);
        }}
	}

	/**
	 * Feeds in[0] to in[len-1] into the digest, so target must be a Digester.
	 */
	public void update(byte in[], int len) {
		((MessageDigest) ((Digester) target).engine).update(in, 0, len);
	}
	
	public final int mode; 
	
	/**
	 * Its runtime type depends on mode and on the methods used, for example Digester,
	 * ExportOptions, Formula, RuntimeState, ExportContext or ArrayList.
	 */
	public Object target;
}
