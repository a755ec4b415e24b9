// Stand-in for RxPermissions 0.10's com.tbruyelle.rxpermissions2.Permission: one (or a combined) permission result.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
