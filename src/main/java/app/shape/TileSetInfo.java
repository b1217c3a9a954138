/*
 * Plain holder for a tile set: name and index map start null, while the tile, group, pending and
 * buffer lists start empty.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class TileSetInfo
{	
	public String name;
	public HashMap indexMap;
	public ArrayList tiles;
	public ArrayList groups;
	public ArrayList pending;
	public ArrayList buffer;
	
	public TileSetInfo()
	{
  		this.name = null;
  		this.indexMap = null;
  		this.tiles = new ArrayList();
  		this.groups = new ArrayList();
  		this.pending = new ArrayList();
  		this.buffer = new ArrayList(1);
	}
}
