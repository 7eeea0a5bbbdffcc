package com.symetor.ysh.business.bindcard.service;

import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Fills the public fields of a new T from same-named keys of a JSON object.
 */
public class JsonBeanParser<T>
{
  private static final String tag = JsonBeanParser.class.getSimpleName();
  private Class<T> type = null;

  /**
   * T needs a public no-argument constructor, since parse calls newInstance.
   */
  public JsonBeanParser(Class<T> paramClass)
  {
    this.type = paramClass;
  }

  public T parse(JSONObject paramJSONObject)
    throws FrameworkException
  {
    try
    {
      T localObject1 = this.type.newInstance();
      // getFields returns only public fields, inherited ones included.
      Field[] arrayOfField = this.type.getFields();
      if ((arrayOfField != null) && (arrayOfField.length > 0))
      {
        int i = arrayOfField.length;
        for (int j = 0; j < i; j++)
        {
          Field localField = arrayOfField[j];
          // A failed field set is logged and skipped, so other fields are still filled.
          try
          {
            // A missing key gives null, which fails for primitive fields and is then logged.
            localField.set(localObject1, paramJSONObject.opt(localField.getName()));
          }
          catch (Throwable localThrowable)
          {
            Logger.warn(tag, "Failed to set [" + localField.getName() + "]", localThrowable);
          }
        }
      }
      return localObject1;
    }
    catch (Throwable localThrowable2)
    {
      Logger.error(tag, "Failed to parse NetBankResponse", localThrowable2);
      throw new FrameworkException("服务响应非法！");
    }
  }
}
