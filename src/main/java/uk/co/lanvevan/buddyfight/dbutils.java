/*
 * Static helpers over a SQL database and app storage. The row helpers build statements with
 * bracketed names and "?" placeholders, and pass the values separately. deleteRows and updateRow
 * join equality tests from a Map with AND. _insertrows issues one INSERT per Map inside a single
 * transaction. queryRows reads a cursor into a List of String arrays. _copyassettostorage and
 * _getstoragedir choose between external and internal storage.
 */
package uk.co.lanvevan.buddyfight;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class dbutils {
    private static dbutils mostCurrent = new dbutils();
    public Common __c = null;
    public main _main = null;
    public statemanager _statemanager = null;
    public common _common = null;
    public actbackup _actbackup = null;
    public acthelpscreen _acthelpscreen = null;
    public actsearch _actsearch = null;
    public actcardview _actcardview = null;
    public actfiltermenu _actfiltermenu = null;
    public starter _starter = null;
    public httputils2service _httputils2service = null;
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
    }
    public static String  _process_globals() throws Exception{
return "";
}
/**
 * Copies an asset only when no file of that name exists in the target, so an existing copy is
 * never replaced. Returns the folder used, which is external storage unless _forceinternal is true
 * or external storage is not writable.
 */
public static String  _copyassettostorage(anywheresoftware.b4a.BA _ba,String _filename,boolean _forceinternal) throws Exception{
String _destfolder = "";
_destfolder = "";
if (Common.File.getExternalWritable() && Common.Not(_forceinternal)) { 
_destfolder = _getstoragedir(_ba);
 }else {
_destfolder = Common.File.getDirInternal();
 };
if (Common.File.Exists(_destfolder,_filename)==Common.False) { 
Common.File.Copy(Common.File.getDirAssets(),_filename,_destfolder,_filename);
 };
return _destfolder;
}
/**
 * With the map {Name: "X", Set: "Y"} the statement becomes "DELETE FROM [T] WHERE [Name] = ? AND
 * [Set] = ?" with arguments X and Y. An empty map runs no statement at all.
 */
public static String  deleteRows(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _mydb,String _tablename,anywheresoftware.b4a.objects.collections.Map _whereconditions) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _querydelete = null;
anywheresoftware.b4a.objects.collections.List _qargs = null;
int _i = 0;
_querydelete = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_querydelete.Initialize();
_querydelete.Append("DELETE FROM [").Append(_tablename).Append("] WHERE ");
if (_whereconditions.getSize()!=0) { 
_qargs = new anywheresoftware.b4a.objects.collections.List();
_qargs.Initialize();
{
final int step = 1;
final int limit = (int) (_whereconditions.getSize()-1);
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step))) {
if (_i>0) { 
_querydelete.Append(" AND ");};
_querydelete.Append("[").Append(BA.ObjectToString(_whereconditions.GetKeyAt(_i))).Append("] = ?");
_qargs.Add(_whereconditions.GetValueAt(_i));
 }
};
_mydb.ExecNonQuery2(_querydelete.ToString(),_qargs);
 };
return "";
}
/**
 * Passes _selectargs only when they are non-null. Every column value is read as a string, and the
 * cursor is closed before the list is returned.
 */
public static anywheresoftware.b4a.objects.collections.List  queryRows(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _mydb,String _selectquery,String[] _selectargs,int _numresults) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
int _checksize = 0;
anywheresoftware.b4a.objects.collections.List _table = null;
int _r = 0;
String[] _row = null;
int _ii = 0;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
if (_selectargs!= null) { 
_c.setObject(_mydb.ExecQuery2(_selectquery,_selectargs));
 }else {
_c.setObject(_mydb.ExecQuery(_selectquery));
 };
// Index of the last row to read, capped by numResults when positive
if (_numresults>0) { 
// With numResults 5 and 3 rows, this gives min(5,3)-1 = 2, so rows 0 to 2 are read. A query with
// no rows gives -1, the loop never runs, and the list stays empty.
_checksize = (int) (Common.Min(_numresults,_c.getRowCount())-1);
 }else {
_checksize = (int) (_c.getRowCount()-1);
 };
_table = new anywheresoftware.b4a.objects.collections.List();
_table.Initialize();
{
final int rowStep = 1;
final int rowLimit = _checksize;
for (_r = (int) (0) ; (rowStep > 0 && _r <= rowLimit) || (rowStep < 0 && _r >= rowLimit); _r = ((int)(0 + _r + rowStep))) {
_c.setPosition(_r);
// Each row gets a new array sized to the column count, so rows stored earlier in _table are not
// overwritten.
_row = new String[_c.getColumnCount()];
java.util.Arrays.fill(_row,"");
{
final int colStep = 1;
final int colLimit = (int) (_c.getColumnCount()-1);
for (_ii = (int) (0) ; (colStep > 0 && _ii <= colLimit) || (colStep < 0 && _ii >= colLimit); _ii = ((int)(0 + _ii + colStep))) {
_row[_ii] = _c.GetString2(_ii);
 }
};
_table.Add((Object)(_row));
 }
};
_c.Close();
return _table;
}
public static String  _getstoragedir(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
String _fullpath = "";
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_fullpath = "";
if (Common.File.getExternalWritable()) { 
// Uses the external app folder from RuntimePermissions when storage is writable, otherwise the
// internal folder.
_fullpath = _rp.GetSafeDirDefaultExternal("");
 }else {
_fullpath = Common.File.getDirInternal();
 };
return _fullpath;
}
public static String  _insertrows(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _mydb,String _tablename,anywheresoftware.b4a.objects.collections.List _maplist) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _querystring = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _fields = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _values = null;
int _r = 0;
anywheresoftware.b4a.objects.collections.List _qargs = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _mmap = null;
Object _value = null;
Object _key = null;
_querystring = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_fields = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_values = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
// Only items 0 and 1 are compared. If they are equal, a toast is shown and nothing is inserted.
if (_maplist.getSize()>1 && (_maplist.Get((int) (0))).equals(_maplist.Get((int) (1)))) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Same Map found twice in list. Each item in the list should include a different map object."),Common.True);
 }else {
_mydb.BeginTransaction();
try {
{
final int mapStep = 1;
final int mapLimit = (int) (_maplist.getSize()-1);
for (_r = (int) (0) ; (mapStep > 0 && _r <= mapLimit) || (mapStep < 0 && _r >= mapLimit); _r = ((int)(0 + _r + mapStep))) {
// The builders and argument list are rebuilt for every map, so each row gets its own statement.
// Its columns and placeholders follow that map's key order.
_querystring.Initialize();
_fields.Initialize();
_values.Initialize();
_qargs = new anywheresoftware.b4a.objects.collections.List();
_qargs.Initialize();
_querystring.Append("INSERT INTO ["+_tablename+"] (");
_mmap = new anywheresoftware.b4a.objects.collections.Map();
_mmap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_maplist.Get(_r)));
{
final int keyStep = 1;
final int keyLimit = (int) (_mmap.getSize()-1);
for (_i = (int) (0) ; (keyStep > 0 && _i <= keyLimit) || (keyStep < 0 && _i >= keyLimit); _i = ((int)(0 + _i + keyStep))) {
_key = _mmap.GetKeyAt(_i);
_value = _mmap.GetValueAt(_i);
if (_i>0) { 
_fields.Append(", ");};
if (_i>0) { 
_values.Append(", ");};
_fields.Append("[").Append(BA.ObjectToString(_key)).Append("]");
_values.Append("?");
_qargs.Add(_value);
 }
};
_querystring.Append(_fields.ToString()).Append(") VALUES (").Append(_values.ToString()).Append(")");
_mydb.ExecNonQuery2(_querystring.ToString(),_qargs);
 }
};
// This line is reached only if every insert succeeded. On an exception, the message is toasted
// instead, EndTransaction runs without this mark so no row is committed, and the exception is not
// rethrown.
_mydb.TransactionSuccessful();
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(_ba).getMessage()),Common.True);
 };
_mydb.EndTransaction();
 };
return "";
}
/**
 * The new value goes into the arguments first, matching the SET placeholder that comes before the
 * WHERE ones. For example, updating Qty to 3 where Id is 7 runs "UPDATE [T] SET [Qty] = ? WHERE
 * [Id] = ?" with arguments 3 and 7. An empty conditions map runs nothing.
 */
public static String  updateRow(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _mydb,String _tablename,String _columntoupdate,Object _columnvaltoupdate,anywheresoftware.b4a.objects.collections.Map _whereconditions) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _queryupdate = null;
anywheresoftware.b4a.objects.collections.List _qargs = null;
int _i = 0;
_queryupdate = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_queryupdate.Initialize();
_queryupdate.Append("UPDATE [").Append(_tablename).Append("] SET [").Append(_columntoupdate).Append("] = ? WHERE ");
if (_whereconditions.getSize()!=0) { 
_qargs = new anywheresoftware.b4a.objects.collections.List();
_qargs.Initialize();
_qargs.Add(_columnvaltoupdate);
{
final int step = 1;
final int limit = (int) (_whereconditions.getSize()-1);
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step))) {
if (_i>0) { 
_queryupdate.Append(" AND ");};
_queryupdate.Append("[").Append(BA.ObjectToString(_whereconditions.GetKeyAt(_i))).Append("] = ?");
_qargs.Add(_whereconditions.GetValueAt(_i));
 }
};
_mydb.ExecNonQuery2(_queryupdate.ToString(),_qargs);
 };
return "";
}
}
