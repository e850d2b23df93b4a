// Stand-in for SendBird Calls' error type, which is not served here: what its callbacks hand back.
package com.sendbird.calls

class SendBirdException(message: String) : Exception(message)
