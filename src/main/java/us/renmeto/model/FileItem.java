package us.renmeto.model;

/**
 * Plain mutable holder with no equals override, so two items compare by identity.
 */
public final class FileItem
{
  private long dateAdded;
  private String name;
  private String path;
  private String type;
  private String artist;
  private String album;
  private String thumbnail;
  private long size;
  private int count;
  /**
   * selected and checked are separate flags. checked has no setter and starts false.
   */
  private boolean selected;
  private boolean checked;
  private boolean hidden;
  /**
   * read starts false, and markAsRead only sets it. Nothing clears it.
   */
  private boolean read;

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getPath()
  {
    return path;
  }

  public final void setPath(String path)
  {
    this.path = path;
  }

  public final String getType()
  {
    return type;
  }

  public final void setType(String type)
  {
    this.type = type;
  }

  public final int getCount()
  {
    return count;
  }

  public final void setCount(int count)
  {
    this.count = count;
  }

  public final String getArtist()
  {
    return artist;
  }

  public final void setArtist(String artist)
  {
    this.artist = artist;
  }

  public final String getAlbum()
  {
    return album;
  }

  public final void setAlbum(String album)
  {
    this.album = album;
  }

  public final long getSize()
  {
    return size;
  }

  public final void setSize(long size)
  {
    this.size = size;
  }

  public final String getThumbnail()
  {
    return thumbnail;
  }

  public final void setThumbnail(String thumbnail)
  {
    this.thumbnail = thumbnail;
  }

  public final long getDateAdded()
  {
    return dateAdded;
  }

  public final void setDateAdded(long dateAdded)
  {
    this.dateAdded = dateAdded;
  }

  public final boolean isSelected()
  {
    return selected;
  }

  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public final boolean isHidden()
  {
    return this.hidden;
  }

  public final void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  public final boolean isChecked()
  {
    return this.checked;
  }

  public final void markAsRead()
  {
    this.read = true;
  }

  public final boolean isRead()
  {
    return this.read;
  }
}
