package app.auth.model

import app.sign.model.Purpose

/**
 * The flow the manager activity runs; the "auth_type" extra is its ordinal (0 AUTH, 1 SIGN).
 */
typealias AuthType = Purpose
