package com.solredex.pk.utils

import com.google.gson.reflect.TypeToken
import com.solredex.pk.entity.User

/** Gson 泛型令牌：用于解析分组列表。 */
class SharedPrefsUtilsGetGroupsFruitList : TypeToken<List<User.Group>>()
