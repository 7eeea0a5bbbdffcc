/*
 * Fills a bean from a JSON object by reflection: each public field of the type gets the value
 * stored under that field's own name.
 */
package com.symetor.ysh.business.bindcard.service;

import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JsonBeanParser<T>
{
  private static final String tag = JsonBeanParser.class.getSimpleName();
  private Class<T> type = null;

  public JsonBeanParser(Class<T> type)
  {
    this.type = type;
  }

  public T parse(JSONObject json)
    throws FrameworkException
  {
    try
    {
      // Needs a no-argument constructor; a failure here ends in the outer catch.
      T bean = this.type.newInstance();
      Field[] fields = this.type.getFields();
      if ((fields != null) && (fields.length > 0))
      {
        int i = fields.length;
        for (int j = 0; j < i; j++)
        {
          Field field = fields[j];
          try
          {
            // A missing key gives null. A value of the wrong type, such as a JSON number for a
            // String field, or JSONObject.NULL, throws and is only logged. That field stays at its
            // default and the other fields are still filled.
            field.set(bean, json.opt(field.getName()));
          }
          catch (Throwable e)
          {
            Logger.warn(tag, "Failed to set [" + field.getName() + "]", e);
          }
        }
      }
      return bean;
    }
    catch (Throwable e)
    {
      Logger.error(tag, "Failed to parse NetBankResponse", e);
      throw new FrameworkException("服务响应非法！");
    }
  }
}
