/*
 * Holds the state of a table style and, in the same object, a slicer cache, with the workbook
 * reached through the owner of document. buildStyleMap resolves the cached range from tableIndex
 * and works out a state per row for each column. It then writes one CellText per row into the
 * lazily created rowStyles list, using the column chosen by getTableRef when a layout is set.
 * appendStyles copies references from rowStyles into another RecordList, in an order given by a
 * CacheStore and a flag.
 */
package app.shape;

import app.cache.CacheStore;
import app.chart.math.MixedHelpers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;

public final class TableStyleBuilder {
	public TileList document;
	public TileList reader;
	public int tableIndex;
	public int maxRow;
	public int depth;
	public int columnOffset;
	public boolean hasHeader;
	public boolean showTotals;
	public long serial;
	public String description;
	public String displayName;
	public String styleName;
	public String defaultStyleId;
	public String fallbackId;
	public String alternateStyleId;
	public String caption;
	public String lightStyleId;
	public DataCollection source;
	public boolean hasLayout;
	public TableColumn cachedLayout;
	public int layoutId;
	public boolean hasFilter;
	public ArrayList columnList;
	public ArrayList columnNames;
	public RecordList rowStyles;
	
	
	/**
	 * Presets the three style ids and enables header, totals and depth 1. Layout and filter start
	 * off, and the other strings stay null.
	 */
	public TableStyleBuilder(TileList xVar_) {
		this.defaultStyleId = "{BBE1A952-AA13-448e-AADC-164F8A28A991}";
		this.fallbackId = null;
		this.alternateStyleId = "{470722E0-AACD-4C17-9CDC-17EF765DBC7E}";
		this.hasFilter = false;
		this.lightStyleId = "{2F2917AC-EB37-4324-AD4E-5DD8C200BD13}";
		this.hasLayout = false;
		this.cachedLayout = null;
		this.document = xVar_;
		this.columnOffset = 0;
		this.hasHeader = true;
		this.depth = 1;
		this.showTotals = true;
	}
	/**
	 * Each cursor value is an index into rowStyles. When considerItemAfter is not negative, that
	 * item is added first if diskCache is false and last if it is true.
	 */
	public final void appendStyles(boolean diskCache, int considerItemAfter, RecordList yl_, CacheStore us_) {
		if (!diskCache && considerItemAfter >= 0) {
			yl_.addRef(rowStyles.getRef(considerItemAfter));
		}
		
		CacheStore.Cursor tb3_ = us_.openCursor();
		int i_ = -1;
		
		while (i_ + 1 < us_.size) {
			++i_;
			
			if (i_ >= us_.size) {
				throw new NoSuchElementException("Iteration has no more elements.");
			}
			
			int a_ = (Integer) tb3_.items.valueAt(i_);
			yl_.addRef(rowStyles.getRef(a_));
		}
		
		if (diskCache && considerItemAfter >= 0) {
			yl_.addRef(rowStyles.getRef(considerItemAfter));
		}
	}
	public final Workbook3 getKernel() {
		return (Workbook3)this.document.owner;
	}
	/**
	 * map_ maps a rule id to a map from row number to state (0, 1 or 3), filled for each span
	 * whose value is a DateFormatRule. The state map of the table-ref column then decides the
	 * dirty and hidden flags of each row's CellText.
	 */
	public final void buildStyleMap() {
		Workbook3 c_ = this.getKernel();
		NamedRange2 z_ = SlicerStyles.resolve(
				this.tableIndex, c_);
		HashMap map_ = new HashMap();
		SpanList ll_ = z_.getFontInfo().getSpans();
		
		int i_ = ll_.size();
		int j_ = 0;
		
		while (j_ < i_) {
			ConditionalRule v_ = ll_.get(j_);
			
			if (v_.value != null 
					&& v_.value 
						instanceof DateFormatRule) {
				DateFormatRule yk_ = (DateFormatRule)v_.value;
				int k_ = v_.ruleId;
				
				if (map_.get(k_) == null) {
					map_.put(k_, new HashMap());
				}
				
				HashMap yy_ = (HashMap)map_.get(k_);
				int l_;
				Integer m_;
				int n_;
				// Merges the states found through getFromMap for earlier spans into this rule's
				// map. An earlier 3 becomes 1 only where this map has no entry, while an earlier 1
				// becomes 0 in every case.
				if (j_ > 0) {
					l_ = 0;
					
					while (l_ < j_) {
						ConditionalRule v2_ = ll_.get(l_);
						m_ = v2_.ruleId;
						n_ = 1;
						
						HashMap yz2_ = (HashMap)MixedHelpers
								.getFromMap(m_, n_, map_);
						
						if (yz2_ != null) {
							Object[] all_ = yz2_.keySet()
									.toArray();
							int o_ = 0;
							
							while (o_ < all_.length) {
								m_ = (Integer)all_[o_];
								n_ = (Integer)yz2_.get(m_);
								
								if (yy_.get(m_) == null) {
									switch (n_) {
									case 3:
										yy_.put(m_, 1);
										break;
									case 1:
										yy_.put(m_, 0);									
									}
								} else {
									switch (n_) {
									case 1:
										yy_.put(m_, 0);
									}
								}
								
								++o_;
							}
						}
						
						++l_;
					}
				}
				
				l_ = yk_.size();
				
				// For each rule item, finds the first row after firstRow in column firstCol + k_
				// whose value equals it, and marks that row 3 unless it already holds 0. With rows
				// 1 to 4 and a match at row 3, row 3 gets 3 and the other rows get 1 from the loop
				// below.
				for (int dq_ = 0; dq_ < l_; ++dq_) {
					Object dr_ = yk_.get(dq_);
					Worksheet4 e_ = z_.owner
							.parent.cellData;
					m_ = z_.firstCol + k_;
					n_ = z_.firstRow + 1;
					
					while (true) {
						if (n_ <= z_.lastRow) {
							if (e_.getCell(n_, m_).getValue().equals(dr_)) {
								break;
							}
							
							++n_;
							continue;
						}
						
						n_ = -1;
						break;
					}
					
					if (n_ >= 0) {
						if (yy_.get(n_) == null 
								|| (Integer)yy_.get(n_) == 1) {
							yy_.put(n_, 3);
						}
					}
				}
				
				for (m_ = z_.firstRow + 1; m_ <= z_.lastRow; ++m_) {
					if (yy_.get(m_) == null) {
						yy_.put(m_, 1);
					}
				}
			}
			
			++j_;
		}
		
		TableColumn tr_ = this.getTableRef();
		HashMap es_ = tr_ == null ? null : (HashMap)map_.get(
				tr_.indexInParent());
		
		if (es_ != null) {
			for (j_ = z_.firstRow + 1; j_ 
					<= z_.lastRow; ++j_) {
				CellText zi_ = new CellText(this.getRowStyles());
				zi_.columnIndex = j_;
				int gk_ = (Integer)es_.get(j_);
				
				// State 1 gives a visible, clean row, 2 a hidden, dirty row, and 3 a visible,
				// dirty row. Any other state, 0 included, gives a hidden, clean row.
				switch (gk_) {
				case 1:
					zi_.dirty = false;
					zi_.hidden = false;
					break;
				case 2:
					zi_.dirty = true;
					zi_.hidden = true;
					break;
				case 3:
					zi_.dirty = true;
					zi_.hidden = false;
					break;
				default:
					zi_.dirty = false;
					zi_.hidden = true;
					break;
					
				}
				
				if (!this.getRowStyles()
						.containsRef(zi_)) {
					this.getRowStyles().addRef(zi_);
				}
			}
		} else {			
			// Without a matching state map, every row after firstRow is added as visible and
			// dirty. Rows already in the list are skipped in both branches.
			for (j_ = z_.firstRow + 1; j_ <= z_.lastRow; ++j_) {
				CellText zi_ = new CellText(this.getRowStyles());
				zi_.hidden = false;
				zi_.dirty = true;
				zi_.columnIndex = j_;
				
				if (!this.getRowStyles()
						.containsRef(zi_)) {
					this.getRowStyles().addRef(zi_);
				}
			}
		}
	}
	/**
	 * Searches only while hasLayout is set and nothing is cached, and keeps the first column whose
	 * slot equals layoutId. If none matches, the result stays null and the search runs again on
	 * the next call.
	 */
	public final TableColumn getTableRef() {
		if (this.hasLayout && this.cachedLayout == null) {
			Workbook3 zd_ = this.getKernel();
			NamedRange2 uz_ = SlicerStyles.resolve(
					this.tableIndex, zd_);
			int yl_ = this.layoutId;
			NamedItemList ao_ = uz_.ref;
			int i_ = ao_.size();
			
			for (int j_ = 0; j_ < i_; ++j_) {
				TableColumn bv_ = ao_.getItem(j_);
				
				if (bv_.slot == yl_) {
					this.cachedLayout = bv_;
					break;
				}
			}
		}
		
		return this.cachedLayout;
	}
	/**
	 * Created on first use with this builder as owner; buildStyleMap fills it through this getter.
	 */
	public final RecordList getRowStyles() {
		if(this.rowStyles == null) {
			this.rowStyles = new RecordList(1, this);
		}
		
		return this.rowStyles;
	}
	/**
	 * Created on first use, like rowStyles.
	 */
	public final TileList getReader() {
		if (this.reader == null) {
			this.reader = new TileList(1, this);
		}
		
		return this.reader;
	}

	// The slicer cache side of this class: ShapeList copies a cache into another workbook field by
	// field, CellText/RecordList/NameRef read its items and FlagsDecoder its sort settings.
	public String name;
	/** The name of the pivot table or table the slicer cache filters. */
	public String sourceName;
	public int sortOrder;
	public boolean customListSort;
	public boolean showMissing;
	public int crossFilter;
	public boolean hideNoData;
	public boolean sortByData;
	public int level;
	public Object extension;
	public String uid;
	/** Id of the cache's defined name (Slicer_...), compared as unsigned 32 bits. */
	public int nameId;
	public int tabId;
	public int cacheId;
	public int flags;
	public int options;
	public int itemCount;
	public int version;
	/** Binary records kept as read, copied byte for byte. */
	public ArrayList records;
	public ArrayList extraRecords;
	/** The cached item texts (CellText), owned by this cache. */
	public RecordList cellTexts;
	/** The pivot tables the cache is bound to (NameRef). */
	public TileList names;
	/** The linked source: its id in the workbook's link table, sheet record index and name. */
	public long key;
	public int id;
	public int fieldIndex;
	public int targetIndex;
	public String targetName;
	/** True when the items are taken from the rendered sheet rather than the cached records. */
	public boolean isRendered;
	/** Sort direction (0 ascending, 1 descending), mode and whether sorting is on (FlagsDecoder). */
	public int direction;
	public int mode;
	public boolean enabled;

	/** A cache in the workbook's cache list; list must be that TileList. */
	public TableStyleBuilder(RecordList2 list) {
		this((TileList) list);
	}

	/**
	 * Same as getKernel: the owner of document, cast to Workbook3.
	 */
	public final Workbook3 getWorkbook() {
		return this.getKernel();
	}
}
