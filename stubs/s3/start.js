// Stand-in for Amazon S3: starts the npm package s3rver on 127.0.0.1 with bucket "secretbox1".
// Usage: node start.js [port=4568] [data directory=./data]
// The app reaches it with -Dboxspace.s3=http://127.0.0.1:<port> (keys S3RVER / S3RVER).
const S3rver = require('s3rver');

const port = Number(process.argv[2] || 4568);
const directory = process.argv[3] || __dirname + '/data';

new S3rver({
    address: '127.0.0.1',
    port: port,
    directory: directory,
    silent: true,
    // its V2 check leaves out the Date header and the bucket's trailing "/", so it would refuse
    // the Android SDK's correctly signed requests; the access key is still checked
    allowMismatchedSignatures: true,
    configureBuckets: [{ name: 'secretbox1' }],
}).run().then(() => console.log('s3rver on http://127.0.0.1:' + port + ' data ' + directory));
