// Stand-in for SendBird Calls' callback types, which are not served here.
package com.sendbird.calls.handler

import com.sendbird.calls.DirectCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.User

fun interface AuthenticateHandler { fun onResult(user: User?, e: SendBirdException?) }

fun interface CompletionHandler { fun onResult(e: SendBirdException?) }

fun interface DialHandler { fun onResult(call: DirectCall?, e: SendBirdException?) }
