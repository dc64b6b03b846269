/*
 * Mutable holder for one listed app or package file: display name, package name, version name and
 * code, file path, a raw size and date with their formatted text, and state flags. The setters
 * only store values, so each raw size or date and its formatted text are kept in step by the
 * caller. The checked flag has no setter here and stays false, and read can only be turned on
 * through markAsRead, never back off.
 */
package us.renmeto.model;

public final class FileItem
{
  private long dateAdded;
  private String name;
  private String packageName;
  private String versionName;
  private String filePath;
  /**
   * Display text set on its own; it does not follow size.
   */
  private String formattedSize;
  /**
   * Display text set on its own; it does not follow dateAdded.
   */
  private String formattedDate;
  private long size;
  private int versionCode;
  private boolean selected;
  /**
   * No setter exists, so this stays at its default of false.
   */
  private boolean checked;
  private boolean installed;
  /**
   * Starts false and is only set true through markAsRead.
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

  public final String getPackageName()
  {
    return packageName;
  }

  public final void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public final String getVersionName()
  {
    return versionName;
  }

  public final void setVersionName(String versionName)
  {
    this.versionName = versionName;
  }

  public final int getVersionCode()
  {
    return versionCode;
  }

  public final void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }

  public final String getFilePath()
  {
    return filePath;
  }

  public final void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }

  public final String getFormattedSize()
  {
    return formattedSize;
  }

  public final void setFormattedSize(String formattedSize)
  {
    this.formattedSize = formattedSize;
  }

  public final long getSize()
  {
    return size;
  }

  public final void setSize(long size)
  {
    this.size = size;
  }

  public final String getFormattedDate()
  {
    return formattedDate;
  }

  public final void setFormattedDate(String formattedDate)
  {
    this.formattedDate = formattedDate;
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

  public final boolean isInstalled()
  {
    return this.installed;
  }

  public final void setInstalled(boolean installed)
  {
    this.installed = installed;
  }

  public final boolean isChecked()
  {
    return this.checked;
  }

  /**
   * One-way switch: nothing here clears the read flag again.
   */
  public final void markAsRead()
  {
    this.read = true;
  }

  public final boolean isRead()
  {
    return this.read;
  }
}
