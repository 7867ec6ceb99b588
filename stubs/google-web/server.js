// Stand-in for Google's Geocoding and Time Zone web APIs (maps.googleapis.com), which can't be reached here.
// Answers the two requests the app's google-maps-services client sends, computed from the request's coordinates.
const http = require('http');
const tzlookup = require('@photostructure/tz-lookup');

const PORT = Number(process.env.GOOGLE_WEB_PORT || 8089);

// "lat,lng" -> [lat, lng], or null when malformed or out of range
function parseLatLng(text) {
  const parts = String(text || '').split(',').map(Number);
  if (parts.length !== 2 || parts.some(Number.isNaN)) return null;
  const [lat, lng] = parts;
  return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? [lat, lng] : null;
}

function reverseGeocode(query) {
  const ll = parseLatLng(query.get('latlng'));
  if (!ll) return { status: 'INVALID_REQUEST', error_message: 'Invalid request. Invalid \'latlng\' parameter.', results: [] };
  const [lat, lng] = ll;
  return {
    status: 'OK',
    results: [{
      formatted_address: `${lat.toFixed(6)}, ${lng.toFixed(6)}`,
      geometry: { location: { lat, lng }, location_type: 'GEOMETRIC_CENTER' },
      place_id: `latlng:${lat},${lng}`,
      types: ['street_address'],
    }],
  };
}

function timeZone(query) {
  const ll = parseLatLng(query.get('location'));
  if (!ll) return { status: 'INVALID_REQUEST', errorMessage: 'Invalid request. Invalid \'location\' parameter.' };
  return { status: 'OK', timeZoneId: tzlookup(ll[0], ll[1]) };
}

const routes = { '/maps/api/geocode/json': reverseGeocode, '/maps/api/timezone/json': timeZone };

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  // also the public-IP echo the app's install record asks for (R.string.public_ip_url)
  if (url.pathname === '/checkip') return res.end(`${req.socket.remoteAddress}\n`);
  const handler = routes[url.pathname];
  res.writeHead(handler ? 200 : 404, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify(handler ? handler(url.searchParams) : { status: 'NOT_FOUND' }));
}).listen(PORT, '127.0.0.1', () => console.log(`google-web stand-in on 127.0.0.1:${PORT}`));
