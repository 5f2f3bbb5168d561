package network

// Written from its callers (ApplyTokenApi, UpdateStatusErrorContinuation): the answer to a token status change; its
// callers read nothing from it but whether it came.
class StatusUpdateResponse
