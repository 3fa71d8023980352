package com.solredex.pk.utils

import com.google.gson.reflect.TypeToken
import com.solredex.pk.entity.User

/** Gson 泛型令牌：用于解析完整 IP 信息对象。 */
class SharedPrefsUtilsGetIpsType : TypeToken<User.IpInfo>()
