/*
 * Turns a class's Table and column annotations into SQLite text: a create table statement, a drop
 * table statement, and the bare table name that BaseDao uses. Each public method returns "" when
 * the class has no Table annotation, and getContent builds the column list for the create
 * statement.
 */
package org.alralix.db;

import java.lang.reflect.Field;

import org.alralix.annomation.ColumnBinary;
import org.alralix.annomation.ColumnBoolean;
import org.alralix.annomation.ColumnDate;
import org.alralix.annomation.ColumnDouble;
import org.alralix.annomation.ColumnFloat;
import org.alralix.annomation.ColumnInt;
import org.alralix.annomation.ColumnLong;
import org.alralix.annomation.ColumnPrimaryKey;
import org.alralix.annomation.ColumnString;
import org.alralix.annomation.ColumnText;
import org.alralix.annomation.Table;

public class DBTools {
	/**
	 * 生成建表的sql语句
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getCreateSql(Class clazz) {
		String sql = "";
		// Example: a Table class whose fields are name marked ColumnText and age marked ColumnInt
		// yields content "name text,age integer,", and once the last comma is cut the result is
		// create table t (name text,age integer ).
		if (clazz.isAnnotationPresent(Table.class)) {
			// 得到表注解
			Table table = (Table) clazz.getAnnotation(Table.class);
			// 获取表名
			String tableName = table.TableName();
			// 得到表中的类 中的所有属性
			Field[] fields = clazz.getDeclaredFields();
			String content = getContent(fields);

			// lastIndexOf gives -1 when no field carries a listed annotation, so at least one
			// annotated field is required.
			content = content.substring(0, content.lastIndexOf(","));
			sql = "create table " + tableName + " (" + content + " )";
		}
		return sql;
	}

	/**
	 * 获得表中每个字段名称和创建的类型
	 * 
	 * @param fields
	 * @return
	 */
	private static String getContent(Field[] fields) {
		String content = "";
		for (Field field : fields) {
			field.setAccessible(true);
			// 如果这个字段是整型主键
			if (field.isAnnotationPresent(ColumnPrimaryKey.class)
					&& field.isAnnotationPresent(ColumnInt.class)) {
				ColumnPrimaryKey primaryKey = field.getAnnotation(ColumnPrimaryKey.class);
				content += field.getName() + primaryKey.TYPE().getContent()
						+ ",";
				break;
			}

		}
		for (Field field : fields) {
			field.setAccessible(true);
			// Each field gets one type, from the first annotation matched in this order; a field
			// with none of them gets no column.
			if (field.isAnnotationPresent(ColumnInt.class)
					&& !field.isAnnotationPresent(ColumnPrimaryKey.class)) {
				content += field.getName() + " integer,";
			} else if (field.isAnnotationPresent(ColumnText.class)) {
				content += field.getName() + " text,";
			} else if (field.isAnnotationPresent(ColumnFloat.class)) {
				content += field.getName() + " float,";
			} else if (field.isAnnotationPresent(ColumnDouble.class)) {
				content += field.getName() + " double,";
			} else if (field.isAnnotationPresent(ColumnString.class)) {
				ColumnString cs = field.getAnnotation(ColumnString.class);
				// The ColumnString length becomes the varchar size, e.g. 32 gives varchar(32).
				content += field.getName() + " varchar(" + cs.length() + "),";
			} else if (field.isAnnotationPresent(ColumnDate.class)) {
				content += field.getName() + " date,";
			} else if (field.isAnnotationPresent(ColumnBinary.class)) {
				content += field.getName() + " blob,";
			} else if (field.isAnnotationPresent(ColumnBoolean.class)) {
				content += field.getName() + " boolean,";
			} else if (field.isAnnotationPresent(ColumnLong.class)) {
				content += field.getName() + " NUMBER,";
			}
		}
		return content;
	}

	/**
	 * 生成删除表的sql语句，类没有Table注解时为""
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getDeleteSql(Class clazz) {
		String sql = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			// 得到表注解
			Table table = (Table) clazz.getAnnotation(Table.class);
			// 获取表名
			String tableName = table.TableName();
			// With if exists, the drop succeeds even when the table is absent.
			sql = "drop table if exists " + tableName;
		}
		return sql;
	}

	/**
	 * 获取表名
	 * 
	 * @param clazz
	 * @return 表名
	 */
	public static String getTableName(Class clazz) {
		String tableName = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			// 得到表注解
			Table table = (Table) clazz.getAnnotation(Table.class);
			// 获取表名
			tableName = table.TableName();
		}
		// BaseDao takes this result as its table name, so an entity class without Table gets "".
		return tableName;
	}

}
