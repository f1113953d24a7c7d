/*
 * Maps an entity class to one SQLite table by reflection. The constructor reads the table name and
 * the integer primary key from annotations. It prebuilds insert and update statements whose
 * placeholders follow the field order from BeanTools.getAllField, and records which cursor column
 * holds each field. Writes bind entity values in that same order, leaving out the key, and reads
 * turn each cursor row back into an entity through getEntityFromCursor. All operations share one
 * SQLiteDatabase; unless the DAO is transactional, each call closes it in its finally block, so
 * openDataBase must supply an open one before the next call.
 */
package org.alralix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alralix.annomation.ColumnInt;
import org.alralix.annomation.ColumnPrimaryKey;
import org.alralix.annomation.Table;
import org.alralix.tools.BeanTools;

public abstract class BaseDao<T extends Serializable> implements AbstractDao<T> {
	/** 主键名称 */
	protected String mPrimaryKey = "id";

	/**
	 * When true, no method closes the database, so opening, committing and closing are left to the
	 * caller; when false, each call closes it on the way out.
	 */
	private boolean isTransaction = false;
	protected Class<T> entityClass;// 实体类
	protected String tableName; // 表名
	protected String saveSql; // 保存的sql语句
	protected String updateSql; // 更新的sql语句

	private SQLiteDatabase dataBase = null; // 数据库操作对象

	/**
	 * The steps run in a fixed order: the primary key name must be set before initSaveSql and
	 * initUpdateSql, which leave that name out, and dataBase must be assigned before
	 * initFieldPostion, which queries the table.
	 */
	protected BaseDao(Context context, SQLiteDatabase database,
			boolean isTransaction) {
		entityClass = (Class<T>) BeanTools.getGenericClass(getClass());
		tableName = DBTools.getTableName(entityClass);
		// 根据注解设置主键名称
		if (!"".equals(getPrimaryValue(entityClass))) {
			// getPrimaryValue gives "" when no field carries both ColumnPrimaryKey and ColumnInt,
			// and then the key name stays "id".
			this.setPrimaryKey(getPrimaryValue(entityClass));
		}
		saveSql = initSaveSql();
		dataBase = database;
		this.isTransaction = isTransaction;
		updateSql = initUpdateSql();
		fieldPostion = initFieldPostion();
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Changing the name here does not rebuild saveSql or updateSql, which keep the name read at
	 * construction.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSaveSql() {
		return saveSql;
	}

	public void setSaveSql(String saveSql) {
		this.saveSql = saveSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	/**
	 * A replacement statement must keep the placeholder order that getUpdateValue produces: every
	 * non-key field, then the key.
	 */
	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}

	/**
	 * 获取注解中主键的字段
	 * 
	 * @param clazz
	 * @return
	 */
	private String getPrimaryValue(Class clazz) {
		String value = "";
		// Without a Table annotation no field is examined and the result is "".
		if (clazz.isAnnotationPresent(Table.class)) {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				// 如果这个字段是整型主键
				if (field.isAnnotationPresent(ColumnPrimaryKey.class)
						&& field.isAnnotationPresent(ColumnInt.class)) {
					value = field.getName();
					// Only the first matching declared field is used.
					break;
				}
			}
		}
		return value;
	}

	/**
	 * 打开数据库，并获得一个实例，通过<BR>
	 * 这个初始化这个BaseDao<BR>
	 * 
	 * @param database
	 * @param isTransaction
	 */
	protected void openDataBase(SQLiteDatabase database, boolean isTransaction) {
		// Replaces the reference without touching the old database; a DAO can go on working this
		// way after a non-transactional call has closed the previous one.
		dataBase = database;
		this.isTransaction = isTransaction;
	}

	@Override
	public void save(T entity) {
		// Unlike most methods here, a failure is rethrown wrapped in RuntimeException, after
		// finally has closed the database when not transactional.
		try {
			// getSaveValue yields one value per non-key field, in the column order of saveSql, so
			// the key column is left out of the insert.
			dataBase.execSQL(saveSql, getSaveValue(entity));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/**
	 * 保存
	 * 
	 * @param content
	 *            实体类的对应值
	 * @return 若不出错就为成功
	 */
	public long save(ContentValues content) {
		try {
			return dataBase.insert(tableName, null, content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		// Returned after a failure, the same -1 that insert itself reports failure with.
		return -1;
	}

	@Override
	public void remove(Object... primaryKeys) {
		try {
			// With no keys nothing is executed, yet finally still closes the database when not
			// transactional.
			if (primaryKeys.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (Object o : primaryKeys) {
					sb.append("?").append(",");
				}
				// One placeholder is built per key: three keys give "?,?,?,", and dropping the
				// trailing comma leaves in(?,?,?).
				sb.deleteCharAt(sb.length() - 1);
				dataBase.execSQL("delete from " + tableName + " where "
						+ mPrimaryKey + " in(" + sb + ")", primaryKeys);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/**
	 * 根据对应字段删除数据
	 * 
	 * @param fieldName
	 *            字段名称
	 * @param fieldValue
	 *            对应字段值
	 * @return 删除数据列
	 */
	public int removeByField(String fieldName, String fieldValue) {
		int result = 0;
		try {
			// fieldName is concatenated into the clause while the value is bound, so fieldName
			// must be a column name.
			result = dataBase.delete(tableName, fieldName + "=?",
					new String[] { fieldValue });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return result;
	}

	/**
	 * 根据条件删除数据
	 * 
	 * @param whereCause
	 *            条件语句
	 * @param params
	 *            条件参数
	 * @return 删除数据列
	 */
	public int removeByCondition(String whereCause, String[] params) {
		int result = 0;
		try {
			// A null whereCause deletes every row of the table, as SQLiteDatabase.delete does.
			result = dataBase.delete(tableName, whereCause, params);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return result;
	}

	/**
	 * 删除
	 * 
	 * @param sql
	 *            sql语句
	 */
	public void removeBySQL(String sql) {
		try {
			// The statement text runs as given; tableName plays no part.
			dataBase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/**
	 * 根据主键修改字段信息
	 * 
	 * @param primaryKeyValue
	 *            主键的值
	 * @param contentValues
	 *            修改的字段信息
	 * @return 修改后更新的列数
	 */
	public int updateByPrimaryKey(String primaryKeyValue,
			ContentValues contentValues) {
		int result = 0;
		try {
			// Matches rows whose key column equals the string value; the result is 0 both when no
			// row matches and when the update fails.
			result = dataBase.update(tableName, contentValues, mPrimaryKey
					+ "=?", new String[] { primaryKeyValue });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return result;
	}

	/**
	 * 根据where条件来更新字段信息
	 * 
	 * @param contentValues
	 *            更新的内容
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            条件语句参数
	 * @return
	 */
	public int update(ContentValues contentValues, String whereClause,
			String[] whereArgs) {
		try {
			// A failure prints the trace and falls through to return 0, the same result as no
			// matching rows.
			return dataBase.update(tableName, contentValues, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return 0;
	}

	@Override
	public void upDate(T entity) {
		try {
			// updateSql binds every non-key field and then the key last, and getUpdateValue
			// supplies the values in that order.
			dataBase.execSQL(updateSql, getUpdateValue(entity));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/**
	 * 通过主键来判断是否存在该数据
	 * 
	 * @param primaryKeyValue
	 *            主键值
	 * @return 是否存在
	 */
	public boolean isExistsById(String primaryKeyValue) {
		try {
			// isExistsByField and isExistsBySQL each run their own finally block as well, so when
			// not transactional the innermost call closes the database first.
			return isExistsByField(mPrimaryKey, primaryKeyValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return false;
	}

	/**
	 * 通过指定字段来判断是否存在该数据
	 * 
	 * @param fieldName
	 *            字段名称
	 * @param fieldValue
	 *            字段值
	 * @return 是否存在
	 */
	public boolean isExistsByField(String fieldName, String fieldValue) {
		boolean result = false;
		StringBuilder sb = new StringBuilder();
		// Example: table t and field name give SELECT COUNT(*) FROM t WHERE name =?, with
		// fieldValue bound.
		sb.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ")
				.append(fieldName).append(" =?");
		try {
			result = isExistsBySQL(sb.toString(), new String[] { fieldValue });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
		return result;
	}

	/**
	 * 通过sql来判断是否存在该数据
	 * 
	 * @param sql
	 *            sql语句，确保sql语句是使用count（*）的
	 * @param params
	 *            参数
	 * @return 是否存在
	 */
	public boolean isExistsBySQL(String sql, String[] params) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = dataBase.rawQuery(sql, params);
			// Only column 0 of the first row is read, so the statement must return a count there;
			// an empty result or an error gives false.
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(cursor);
			}
		}
		return result;
	}

	@Override
	public T queryByPrimaryKey(Object primaryKey) {
		// This path closes its cursor but never the database, whatever isTransaction is.
		Cursor cursor = dataBase
				.rawQuery("select * from " + tableName + " where "
						+ mPrimaryKey + "=?",
						new String[] { String.valueOf(primaryKey) });
		// On no match the result is null, as in queryForObject.
		T result = cursor.moveToNext() ? getEntityFromCursor(cursor) : null;
		cursor.close();
		return result;
	}

	/**
	 * 根据SQL语句返回对象
	 * 
	 * @param sql
	 * @param params
	 *            可以为空
	 * @return
	 */
	public T queryForObject(String sql, String[] params) {
		// There is no catch here: an SQL error reaches the caller, while finally still closes the
		// database when not transactional.
		Cursor cursor = null;
		T result = null;
		try {
			cursor = dataBase.rawQuery(sql, params);
			// Only the first row is mapped; any further rows are ignored.
			if (cursor.moveToFirst()) {
				result = getEntityFromCursor(cursor);
			}
		} finally {
			if (!isTransaction) {
				closeDatabase(cursor);
			}
		}
		return result;
	}

	@Override
	public List<T> queryPageData(int startNum, int pageCount) {
		List<T> list = new ArrayList<T>(0);
		// SQLite reads "limit a, b" as offset a, count b, so startNum 0 and pageCount 40 give rows
		// 1 to 40. The cursor is closed here, the database is not.
		Cursor cursor = dataBase.rawQuery("select * from " + tableName
				+ " limit ?, ?",
				new String[] { String.valueOf(startNum),
						String.valueOf(pageCount) });

		// An offset past the last row yields an empty list.
		while (cursor.moveToNext()) {
			list.add(getEntityFromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * 分页查询(sqlite)
	 * 
	 * @param sql
	 *            查询语句，必须包含limit语句，例如：select * from " + tableName +
	 *            " limit ?, ?
	 * @param params
	 *            查询参数，可以为空
	 * @return 返回list集合
	 */
	public List<T> queryPageData(String sql, String[] params) {
		Cursor cursor = null;
		try {
			// Rows are mapped through fieldPostion, whose indexes come from select * on the table,
			// so the statement should return the table's columns in that layout; exceptions reach
			// the caller.
			cursor = dataBase.rawQuery(sql, params);
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
			return list;
		} finally {
			if (!isTransaction) {
				closeDatabase(cursor);
			}
		}
	}

	/**
	 * 分页查询
	 * 
	 * @param columns
	 *            要查询的列
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数，可以为空
	 * @param groupBy
	 *            分组条件
	 * @param having
	 *            having语句
	 * @param orderBy
	 *            排序语句
	 * @param limit
	 *            分页条件格式：查询开始位置,查询个数,例如：0,20
	 * @return 返回list集合
	 */
	public List<T> queryPageData(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = null;
		try {
			// limit is text such as "0,20", meaning offset 0 and 20 rows; since rows are read by
			// select * positions, columns should be null or list every column in table order.
			cursor = dataBase.query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
			return list;
		} finally {
			if (!isTransaction) {
				closeDatabase(cursor);
			}
		}
	}

	@Override
	public long getCount(String sql, String[] params) {
		Cursor cursor = null;
		try {
			cursor = dataBase.rawQuery(sql, params);
			// Column 0 of the first row is returned as a long, e.g. 12 for SELECT COUNT(*) over 12
			// matching rows; no row or an error gives 0.
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(cursor);
			}
		}
		return 0;
	}

	/**
	 * 根据java中的属性名和类型来得到sql语句
	 * 
	 * @return 插入数据库的语句
	 */
	protected String initSaveSql() {
		String[] fieldName = (String[]) (BeanTools.getAllField(entityClass))
				.get("fieldName");
		StringBuffer bufferName = new StringBuffer();
		StringBuffer bufferExpr = new StringBuffer();
		for (String tmp : fieldName) {
			if (!tmp.equals(mPrimaryKey)) {
				bufferName.append(tmp).append(',');
				bufferExpr.append("?,");
			}
		}
		// Example: fields id, name and age with key id give insert into t(name,age) values(?,?);
		// trimming the trailing comma needs at least one non-key field.
		bufferName.deleteCharAt(bufferName.length() - 1);
		bufferExpr.deleteCharAt(bufferExpr.length() - 1);
		return "insert into " + tableName + "(" + bufferName.toString()
				+ ") values(" + bufferExpr.toString() + ")";
	}

	/**
	 * 根据java中的属性名和类型来得到sql语句
	 * 
	 * @return 更新数据库的语句
	 */
	protected String initUpdateSql() {
		String[] fieldName = (String[]) (BeanTools.getAllField(entityClass))
				.get("fieldName");
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("update " + tableName + " set ");
		for (String tmp : fieldName) {
			if (!tmp.equals(mPrimaryKey)) {
				sqlBuffer.append(tmp).append("=?, ");
			}
		}
		// This removes the comma of the trailing ", " and keeps the space: fields id, name and age
		// with key id give update t set name=?, age=? where id=?.
		sqlBuffer.deleteCharAt(sqlBuffer.length() - 2);
		sqlBuffer.append("where " + mPrimaryKey + "=?");
		return sqlBuffer.toString();
	}

	/**
	 * 获得保存的时候的属性值
	 * 
	 * @param entity
	 *            实体类值对象
	 * @return 属性值
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	protected Object[] getSaveValue(T entity) throws IllegalAccessException,
			NoSuchFieldException {
		String[] fieldName = (String[]) (BeanTools.getAllField(entityClass))
				.get("fieldName");
		// The array is sized for all fields but one, so exactly one field name must equal
		// mPrimaryKey; the values follow getAllField order, matching the columns of saveSql.
		int length = fieldName.length - 1;
		Object[] bindArgs = new Object[length];
		int index = 0;
		for (int j = 0, z = fieldName.length; j < z; j++) {
			if (mPrimaryKey.equals(fieldName[j])) {
				continue;
			}
			bindArgs[index] = BeanTools.getPrivateProperty(entity, fieldName[j]);
			index++;
		}
		return bindArgs;
	}

	/**
	 * 获得更新的时候的属性值，主键值放在最后
	 * 
	 * @param entity
	 *            实体类值对象
	 * @return 属性值
	 * @throws Exception
	 */
	protected Object[] getUpdateValue(T entity) throws Exception {
		String[] fieldName = (String[]) (BeanTools.getAllField(entityClass))
				.get("fieldName");
		int length = fieldName.length - 1;
		Object[] bindArgs = new Object[length];
		int originId = 0;

		int index = 0;
		for (int j = 0, z = fieldName.length; j < z; j++) {
			if (mPrimaryKey.equals(fieldName[j])) {
				// The key field must hold an Integer; its value becomes the last bind argument,
				// matching the closing where key=? of updateSql.
				originId = (Integer) BeanTools.getPrivateProperty(entity,
						fieldName[j]);
				continue;
			}
			bindArgs[index] = BeanTools.getPrivateProperty(entity, fieldName[j]);
			index++;
		}

		Object[] newUpdateValue = new Object[bindArgs.length + 1];
		System.arraycopy(bindArgs, 0, newUpdateValue, 0, bindArgs.length);
		newUpdateValue[bindArgs.length] = originId;

		return newUpdateValue;
	}

	/**
	 * 实体类属性对应的cursor列下标数组，数组下标与fieldName的数组下标相对应
	 */
	protected int fieldPostion[];

	/**
	 * Reads column indexes from a select * of at most two rows. If the table is empty the loop
	 * never runs and every entry stays 0; on any error the result is null.
	 */
	protected int[] initFieldPostion() {
		try {
			String[] fieldName = (String[]) (BeanTools
					.getAllField(entityClass)).get("fieldName");
			int length = fieldName.length;
			int postion[] = new int[length];
			Cursor cursor = dataBase.rawQuery("select * from " + tableName
					+ " limit ?, ?", new String[] { "0", "2" });
			if (cursor.moveToNext()) {
				// 以下各变量依次对应fieldName字段数组对应值的下标值
				for (int i = 0; i < length; i++) {
					// getColumnIndex gives -1 for a field that has no column of that name.
					postion[i] = cursor.getColumnIndex(fieldName[i]);
				}
				cursor.close();
				return postion;
			}
			cursor.close();
			return postion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 数据库查询出的cursor对象，生成实体类对象
	 * 
	 * @param cursor
	 *            fieldPostion变量不能为空
	 * @return 实体类对象
	 */
	public T getEntityFromCursor(Cursor cursor) {
		Map<Object, Object> data = BeanTools.getAllField(entityClass);
		// Positions are recomputed for every row mapped, so while the table has rows they are real
		// indexes and not the zeros an empty table gave at construction.
		fieldPostion = initFieldPostion();
		String[] fieldName = (String[]) data.get("fieldName");
		Class[] fieldType = (Class[]) data.get("fieldType");
		int length = fieldName.length;
		T ybkEntity = null;
		String fieldTypeName;
		String db_data;

		try {
			// entityClass needs an accessible no-argument constructor; otherwise the catch returns
			// null.
			ybkEntity = entityClass.newInstance();
			for (int i = 0; i < length; i++) {
				// Dispatch is on the simple type name; fields of types other than String, int,
				// long, float, byte[], double and boolean keep their default.
				fieldTypeName = fieldType[i].getSimpleName();
				// Every column is read as text and parsed back into its type, except a BLOB, which
				// cannot be read as text and is read with getBlob in the byte[] branch. SQL NULL
				// leaves the field at its default.
				db_data = cursor.getType(fieldPostion[i]) == Cursor.FIELD_TYPE_BLOB ? ""
						: cursor.getString(fieldPostion[i]);
				if (db_data == null) {
					continue;
				}
				if ("String".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i], db_data);
				} else if ("int".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							Integer.parseInt(db_data));
				} else if ("long".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							Long.parseLong(db_data));
				} else if ("float".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							Float.parseFloat(db_data));
				} else if ("byte[]".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							cursor.getBlob(fieldPostion[i]));
				} else if ("double".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							Double.parseDouble(db_data));
				} else if ("boolean".equals(fieldTypeName)) {
					BeanTools.setFieldValue(ybkEntity, fieldName[i],
							Boolean.parseBoolean(db_data) || "1".equals(db_data));
				}
			}

			return ybkEntity;
		} catch (Exception e) {
			// On a parse or reflection error the result is null, not a partly filled entity.
			System.out.println(e.getMessage());
		}
		return null;
	}

	/** 使用数据库资源的编译好的sql语句 */
	public void execSQL(String sql) {
		try {
			// The statement runs without reading results; errors are printed, not rethrown.
			dataBase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/** 使用数据库资源的编译好的sql语句 */
	public void execSQL(String sql, Object[] bindArgs) {
		try {
			dataBase.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!isTransaction) {
				closeDatabase(null);
			}
		}
	}

	/**
	 * 获取主键
	 * 
	 * @return 数据库主键
	 */
	public String getPrimaryKey() {
		return mPrimaryKey;
	}

	/**
	 * 设置主键名称
	 * 
	 * @param primaryKey
	 *            主键名称
	 */
	public void setPrimaryKey(String primaryKey) {
		// This does not rebuild saveSql, updateSql or fieldPostion, which were built from the key
		// name held at construction.
		this.mPrimaryKey = primaryKey;
	}

	/**
	 * 关闭数据库以及cursor
	 * 
	 * @param cursor
	 *            可以为空
	 */
	public void closeDatabase(Cursor cursor) {
		// Afterwards the dataBase field still points at the closed database until openDataBase
		// replaces it.
		if (dataBase != null) {
			dataBase.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
