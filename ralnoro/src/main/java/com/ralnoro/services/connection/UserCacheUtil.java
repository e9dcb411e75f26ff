package com.ralnoro.services.connection;

/**
 * <code>UserCacheUtil</code> is a utility class used to
 * prune the cache of users from a ConnectionFactoryKernel instance.
 * 
 */

public class UserCacheUtil
{

	// pruneCache(ConnectionFactoryKernel,Credential). If the user is in the
	// cache, this utility method removes the user from the cache.

    /**
     * Method <code>pruneCache</code> will remove the user from the cache
     * if it is found in the cache.
     *
     */
   
    protected static void pruneCache(ConnectionFactoryKernel kernel,
                                     Credential user)
    {
    	// Removal is delegated entirely to the kernel; a user not in the cache is that method's
    	// concern.
    	kernel.removeUserFromCache(user);
    }

}
