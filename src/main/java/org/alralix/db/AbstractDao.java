package org.alralix.db;

import java.io.Serializable;
import java.util.List;

/**
 * 数据库接口
 * 
 * @param <T>
 */
public interface AbstractDao<T extends Serializable> {
	/**
	 * 保存对象
	 * 
	 * @param entity
	 */
	public void save(T entity);

	/**
	 * 删除
	 * 
	 * @param primaryKeys
	 *            要删除的数据的主键值
	 */
	public void remove(Object... primaryKeys);

	/**
	 * 更新
	 * 
	 * @param entity
	 *            实体类Object,需要修改的实体
	 */
	public void upDate(T entity);

	/**
	 * 按照主键查询
	 * 
	 * @param primaryKey
	 *            表的主键
	 */
	public T queryByPrimaryKey(Object primaryKey);

	/**
	 * 分页查询(sqlite)
	 * 
	 * @param startNum
	 *            开始的位数 例如：从第一条到40，开始位数为0，页面显示40条
	 * @param pageCount
	 *            获取的条数
	 */
	public List<T> queryPageData(int startNum, int pageCount);

	/**
	 * 根据决定条件查询数量
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            条件参数，根据和sql对应
	 */
	public long getCount(String sql, String[] params);
}
